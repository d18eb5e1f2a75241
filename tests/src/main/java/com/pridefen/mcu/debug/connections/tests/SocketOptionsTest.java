/*
 * Checks the window that the Socket Programming Options button opens for a device from the sample
 * device folder. Each test builds a panel whose configuration names a processor and registers a
 * UI.onDialog action before the click. This order is needed because the click opens a dialog that
 * runs its own event loop and returns only once the dialog is closed. check() then rethrows any
 * failed assertion or reports a dialog that never opened. Each action closes its shell so that the
 * click can return.
 */
package com.pridefen.mcu.debug.connections.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.freescale.cdt.debug.cw.core.ui.publicintf.AbstractPhysicalConnectionPanel;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import stubs.host.HostApplication;

/** The Socket Programming Options button and its window, from the sample device folder. */
public class SocketOptionsTest {

	/**
	 * Text of the button that opens the window.
	 */
	private static final String BUTTON = "Socket Programming Options";
	/**
	 * The window is recognised by a button showing this text.
	 */
	private static final String FAMILY = "HC08";

	@Test
	public void theWindowShowsTheAdapterAndPinsOfEachPackageOfTheDevice() throws Throwable {
		// For this device the window opens directly, offering one adapter entry per package.
		AbstractPhysicalConnectionPanel panel = panel("hcs08", "MC9S08QE128#0");
		UI.DialogAction window = UI.onDialog(FAMILY, shell -> {
			Combo packages = UI.after(shell, "Package:", Combo.class);
			assertArrayEquals(new String[] { "80-pin LQFP", "64-pin LQFP" }, packages.getItems());
			// The part number follows the selected package: 80-pin gives PA-LQFP80, and switching
			// to 64-pin gives PA-LQFP64.
			assertEquals("Part#: PA-LQFP80", partNumber(shell));
			assertTrue(UI.texts(shell).contains("Place the MCU in socket U1.\nConnections should be made\nfrom J3 to P1."));
			assertTrue(UI.texts(shell).contains("Pin  VSS"));
			assertTrue(UI.texts(shell).contains("Connect P1 pin(s) 18 and 41 to the VDD header."));
			assertTrue(UI.texts(shell).contains("Fit jumper J5 for parts powered at 3 V."));

			// Changing the package rebuilds the pin and header texts: the VSS pin label of the
			// 80-pin package goes and P2 header lines appear.
			packages.setText("64-pin LQFP");
			assertEquals("Part#: PA-LQFP64", partNumber(shell));
			assertTrue(UI.texts(shell).contains("Connect P2 pin(s) 14 to the VDD header."));
			assertTrue(UI.texts(shell).contains("Connect P2 pin(s) 15 to the GND header."));
			assertTrue(UI.texts(shell).contains("6"));
			assertFalse(UI.texts(shell).contains("Pin  VSS"));
			shell.close();
		});
		// The queued action runs from the event loop that this click starts, so the window has
		// already been handled by the time the click returns.
		UI.click(UI.find(panel, Button.class, BUTTON), true);
		window.check();
		panel.getShell().dispose();
	}

	@Test
	public void aDeviceWithoutAFileOffersTheDeviceList() throws Throwable {
		// This device has no socket file of its own, so a device list opens first, and picking a
		// listed device leads to the window for that device.
		AbstractPhysicalConnectionPanel panel = panel("rs08", "MC9RS08ZZ9#0");
		// The device picker is found by its Ok button; both actions are queued before the click so
		// each runs when its own dialog appears.
		UI.DialogAction pick = UI.onDialog("Ok", shell -> {
			List devices = UI.find(shell, List.class, null);
			assertArrayEquals(new String[] { "MC9RS08KA2" }, devices.getItems());
			devices.setSelection(0);
			UI.click(UI.find(shell, Button.class, "Ok"), true);
		});
		UI.DialogAction window = UI.onDialog(FAMILY, shell -> {
			// The label after Package: shows the device chosen in the list.
			assertEquals("MC9RS08KA2", UI.after(shell, "Package:", Label.class).getText());
			assertArrayEquals(new String[] { "8-pin DIP", "8-pin SOIC" }, UI.after(shell, "Package:", Combo.class).getItems());
			assertTrue(UI.texts(shell).contains("The 6-pin header is keyed on pin 2."));
			shell.close();
		});
		UI.click(UI.find(panel, Button.class, BUTTON), true);
		// Both checks are made so that each dialog is confirmed to have opened, not only that no
		// assertion failed.
		pick.check();
		window.check();
		panel.getShell().dispose();
	}

	/**
	 * The first label in the Adapter Information group holds the part number.
	 */
	private static String partNumber(Shell shell) {
		return UI.find(UI.find(shell, Group.class, "Adapter Information"), Label.class, null).getText();
	}

	/**
	 * Saves a fresh configuration with the processor attribute set, then loads a panel of the
	 * given architecture from it.
	 */
	private static AbstractPhysicalConnectionPanel panel(String arch, String processor) throws Exception {
		ILaunchConfigurationWorkingCopy copy = Host.freshConfiguration("socket-" + arch).getWorkingCopy();
		copy.setAttribute(HostApplication.PROCESSOR_ATTRIBUTE, processor);
		// doSave returns the stored configuration, and the panel loads from that one rather than
		// from the working copy.
		return Host.loadedPanel(arch, copy.doSave());
	}
}
