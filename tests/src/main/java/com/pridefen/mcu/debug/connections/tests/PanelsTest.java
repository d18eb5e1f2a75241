package com.pridefen.mcu.debug.connections.tests;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import stubs.host.ConnectionDialog;

public class PanelsTest {

	private static final String POWER = "Hardware Interface Power Control (Voltage --> Power-Out Jack)";
	private static final String SHIFT_SPEED = "Target Communication Speed";
	private static final String ADDITIONAL = "Additional Options";
	private static final String MASS_ERASE = "Always mass erase on connect";
	private static final String SWD = "Use SWD reduced pin protocol for communications";
	private static final String TRACE = "Trace Max Buffer Size:";
	private static final String SIBDC = "Use Bus Clock as Debug Controller (SIBDC) Clock Source {Default=Checked}";
	private static final String SOCKET = "Socket Programming Options";
	private static final String ADVANCED = "Advanced Programming Options";
	/**
	 * Adding a label here makes it count for every architecture, so each expected list whose panel
	 * shows it must name it.
	 */
	private static final List<String> OPTIONAL = Arrays.asList(POWER, SHIFT_SPEED, ADDITIONAL, MASS_ERASE, SWD, TRACE, SIBDC, SOCKET, ADVANCED);

	@Test
	public void eachFactoryMakesThePanelOfItsArchitecture() throws Exception {
		Map<String, List<String>> expected = new LinkedHashMap<>();
		// ARM has the most options. SIBDC appears only for S12Z and Socket Programming only for
		// HCS08 and RS08, while Power Control and Advanced Programming are expected for all eight
		// architectures.
		expected.put("arm", Arrays.asList(POWER, SHIFT_SPEED, ADDITIONAL, MASS_ERASE, SWD, TRACE, ADVANCED));
		expected.put("cfv1", Arrays.asList(POWER, ADVANCED));
		expected.put("cfv234", Arrays.asList(POWER, SHIFT_SPEED, ADDITIONAL, TRACE, ADVANCED));
		expected.put("dsc", Arrays.asList(POWER, SHIFT_SPEED, ADVANCED));
		expected.put("eppc", Arrays.asList(POWER, SHIFT_SPEED, ADVANCED));
		expected.put("hcs08", Arrays.asList(POWER, SOCKET, ADVANCED));
		expected.put("rs08", Arrays.asList(POWER, SOCKET, ADVANCED));
		expected.put("s12z", Arrays.asList(POWER, ADDITIONAL, TRACE, SIBDC, ADVANCED));
		for (Map.Entry<String, List<String>> arch : expected.entrySet()) {
			Shell shell = UI.shell();
			// The shell is disposed in finally so that a failing architecture does not leave its
			// shell open while the loop stops.
			try {
				List<String> texts = UI.texts(ConnectionDialog.createPanel(arch.getKey(), shell));
				texts.retainAll(OPTIONAL);
				// The architecture key is the assertion message, naming which factory's set
				// differed.
				assertEquals(arch.getKey(), new HashSet<>(arch.getValue()), new HashSet<>(texts));
			} finally {
				shell.dispose();
			}
		}
	}
}
