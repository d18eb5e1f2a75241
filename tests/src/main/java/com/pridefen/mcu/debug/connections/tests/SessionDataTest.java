package com.pridefen.mcu.debug.connections.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.freescale.cdt.debug.cw.core.ui.publicintf.AbstractPhysicalConnectionPanel;
import com.freescale.cdt.debug.cw.mcu.common.publicintf.ICWGdiInitializationData;
import com.pridefen.mcu.debug.connections.pne.PneConnectionPanelPrefsBlockProvider;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import stubs.host.ConnectionDialog;

/** What the host reads when it starts a debug session. */
public class SessionDataTest {

	@Test
	public void eachPanelNamesItsGdiLibraryAndOpenArguments() throws Exception {
		// Each row holds the architecture, its GDI library and then zero or more open arguments.
		// copyOfRange from index 2 gives an empty array for cfv1, cfv234 and s12z. HCS08 and RS08
		// share pne_hc08_gdi and differ only in their argument.
		String[][] expected = {
				{ "arm", "pne_arm_gdi", "arm_icd" }, { "cfv1", "pne_cfv1_gdi" }, { "cfv234", "pne_cfv234_gdi" },
				{ "dsc", "pne_dsc_gdi", "dsc_icd" }, { "eppc", "pne_eppc_gdi", "eppc_icd" }, { "hcs08", "pne_hc08_gdi", "hcs08_icd" },
				{ "rs08", "pne_hc08_gdi", "rs08_icd" }, { "s12z", "pne_s12z_gdi" } };
		for (String[] arch : expected) {
			Shell shell = UI.shell();
			// Panels come straight from the factory without loading a configuration, so these
			// values cannot depend on saved settings. The config file is expected to be empty for
			// every architecture.
			ICWGdiInitializationData gdi = (ICWGdiInitializationData) ConnectionDialog.createPanel(arch[0], shell);
			assertEquals(arch[0], arch[1], gdi.GetGdiLibrary());
			assertArrayEquals(arch[0], java.util.Arrays.copyOfRange(arch, 2, arch.length), gdi.GetGdiOpenCmdLineArgs());
			assertEquals(arch[0], "", gdi.GetConfigFile());
			shell.dispose();
		}
	}

	@Test
	public void thePrefsDataBlockOfAPhysicalConnectionHoldsItsPrefixPortAndInterface() throws Exception {
		Host.probes("5|USB1 - Cyclone (CY1)|CY1", "5|USB2 - Cyclone (CY2)|CY2");
		ILaunchConfiguration config = Host.freshConfiguration("block");
		AbstractPhysicalConnectionPanel panel = Host.loadedPanel("hcs08", config);
		// Choosing the second Cyclone USB probe fixes what the block holds after saving. It starts
		// with "PNE" and the attribute base that ConnectionDialog.save wrote, followed by "102"
		// and "4", which the test name reads as port and interface.
		UI.after(panel, "Interface:", Combo.class).setText("Cyclone - USB Port");
		UI.after(panel, "Port:", Combo.class).setText("USB2 - Cyclone (CY2)");
		config = ConnectionDialog.save(panel, "hcs08", config);
		panel.getShell().dispose();

		byte[] block = new PneConnectionPanelPrefsBlockProvider().getPrefsDataBlock(config);
		assertEquals("PNE" + Host.base("hcs08") + "102" + "4", new String(block));
	}

	@Test
	public void thePrefsDataBlockOfASimulatorHoldsTheConfigurationName() throws Exception {
		ILaunchConfigurationWorkingCopy copy = Host.freshConfiguration("simulated").getWorkingCopy();
		// The simulator attribute is set, and no panel was ever saved into this configuration. The
		// block is expected to be just "PNE" followed by the configuration name, here "simulated",
		// with no attribute base.
		copy.setAttribute(PneConnectionPanelPrefsBlockProvider.GET_SIMULATOR, "simulator");
		byte[] block = new PneConnectionPanelPrefsBlockProvider().getPrefsDataBlock(copy.doSave());
		assertEquals("PNEsimulated", new String(block));
	}
}
