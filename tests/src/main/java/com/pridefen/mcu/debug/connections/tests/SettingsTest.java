/*
 * Checks that the host's debug connection panels save their settings into a launch configuration
 * and show them again when a new panel loads that configuration. Each test declares the probes the
 * host reports, builds a fresh configuration and a loaded panel through Host, and drives widgets
 * with the UI helpers. It then saves through ConnectionDialog, which returns the configuration to
 * use next. Widgets are found by the text of the label, button or group in front of them, so a
 * renamed label breaks the lookup.
 */
package com.pridefen.mcu.debug.connections.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.freescale.cdt.debug.cw.core.ui.publicintf.AbstractPhysicalConnectionPanel;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import stubs.host.ConnectionDialog;

public class SettingsTest {

	/**
	 * Interface choice used both to select the Cyclone ethernet settings and to check them after
	 * reload.
	 */
	private static final String CYCLONE_ETHERNET = "Cyclone - Ethernet Port";
	/**
	 * The full check box text, including its stated default, because UI.find matches button text
	 * exactly.
	 */
	private static final String SIBDC = "Use Bus Clock as Debug Controller (SIBDC) Clock Source {Default=Checked}";

	@Test
	public void armChoicesInEveryGroupLoadBackIntoANewPanel() throws Exception {
		// Two of the four probes are Cyclone entries, so the Port combo has a second Cyclone
		// choice to select and to find again after reload.
		Host.probes("3|USB1 - Multilink Universal (PE1)|PE1", "6|127.0.0.1 - Cyclone (CY1)|127.0.0.1", "6|localhost - Cyclone (CY2)|localhost",
				"7|USB1 - TraceLink (TL1)|TL1");
		ILaunchConfiguration config = Host.freshConfiguration("arm-settings");
		AbstractPhysicalConnectionPanel panel = Host.loadedPanel("arm", config);

		// TraceLink is chosen first because the trace buffer combo is enabled under it; the size
		// set now must survive the later switch to the Cyclone interface, under which the combo is
		// disabled.
		UI.after(panel, "Interface:", Combo.class).setText("TraceLink - USB Port");
		assertTrue(UI.after(panel, "Trace Max Buffer Size:", Combo.class).isEnabled());
		UI.after(panel, "Trace Max Buffer Size:", Combo.class).setText("8 MB");
		UI.after(panel, "Interface:", Combo.class).setText(CYCLONE_ETHERNET);
		UI.after(panel, "Port:", Combo.class).setText("localhost - Cyclone (CY2)");
		// Once Specify IP is selected, the typed address is the one kept, and after reload the
		// Port combo is expected to be disabled.
		UI.click(UI.find(panel, Button.class, "Specify IP"), true);
		UI.type(UI.after(panel, "Specify IP", Text.class), "127.0.0.5");
		UI.click(UI.find(panel, Button.class, "Specify Network Card IP"), true);
		UI.type(UI.after(panel, "Specify Network Card IP", Text.class), "127.0.0.7");
		UI.type(UI.after(panel, "Specify Network Card IP", Text.class), "127.0.0.300");
		UI.after(panel, "Power off target upon software exit", Combo.class).setText("2V");
		UI.type(UI.after(panel, "Power Up Delay", Text.class), "500");
		UI.type(UI.after(panel, "Power Down Delay", Text.class), "300");
		UI.click(UI.find(panel, Button.class, "Provide power to target"), true);
		UI.click(UI.find(panel, Button.class, "Power off target upon software exit"), true);
		// Selects item 35 by its text; the reload checks the selection index, not the text.
		UI.after(panel, "Debug Shift Freq = ", Combo.class).setText(UI.after(panel, "Debug Shift Freq = ", Combo.class).getItem(35));
		UI.click(UI.find(panel, Button.class, "Delay after Reset and before communicating to target for"), true);
		UI.type(UI.after(panel, "Delay after Reset and before communicating to target for", Text.class), "40");
		UI.click(UI.find(panel, Button.class, "Always mass erase on connect"), true);
		UI.click(UI.find(panel, Button.class, "Use SWD reduced pin protocol for communications"), true);
		// save returns the configuration to carry on with, so the local is replaced before it is
		// read or reloaded.
		config = ConnectionDialog.save(panel, "arm", config);
		// The editing panel's shell is disposed before a second panel is built from the saved
		// configuration.
		panel.getShell().dispose();
		// For the item at index 35, the Cyclone frequency is stored under its own attribute as 511
		// rather than as the combo text.
		assertEquals("511", config.getAttribute(Host.base("arm") + "STARTUP_FREQ_CYCLONE", ""));

		// A new panel loaded from the saved configuration must show every choice made above.
		Composite loaded = Host.loadedPanel("arm", config);
		assertEquals(CYCLONE_ETHERNET, UI.after(loaded, "Interface:", Combo.class).getText());
		assertEquals("localhost - Cyclone (CY2)", UI.after(loaded, "Port:", Combo.class).getText());
		assertTrue(UI.find(loaded, Button.class, "Specify IP").getSelection());
		assertEquals("127.0.0.5", UI.after(loaded, "Specify IP", Text.class).getText());
		assertFalse(UI.after(loaded, "Port:", Combo.class).isEnabled());
		assertTrue(UI.find(loaded, Button.class, "Specify Network Card IP").getSelection());
		assertEquals("127.0.0.7", UI.after(loaded, "Specify Network Card IP", Text.class).getText());
		assertEquals("2V", UI.after(loaded, "Power off target upon software exit", Combo.class).getText());
		assertEquals("500", UI.after(loaded, "Power Up Delay", Text.class).getText());
		assertEquals("300", UI.after(loaded, "Power Down Delay", Text.class).getText());
		assertTrue(UI.find(loaded, Button.class, "Provide power to target").getSelection());
		assertTrue(UI.find(loaded, Button.class, "Power off target upon software exit").getSelection());
		assertEquals(35, UI.after(loaded, "Debug Shift Freq = ", Combo.class).getSelectionIndex());
		assertTrue(UI.find(loaded, Button.class, "Delay after Reset and before communicating to target for").getSelection());
		assertEquals("40", UI.after(loaded, "Delay after Reset and before communicating to target for", Text.class).getText());
		assertTrue(UI.find(loaded, Button.class, "Always mass erase on connect").getSelection());
		assertTrue(UI.find(loaded, Button.class, "Use SWD reduced pin protocol for communications").getSelection());
		// The buffer size chosen under TraceLink is kept, but the combo is disabled now that the
		// Cyclone interface is selected.
		assertEquals("8 MB", UI.after(loaded, "Trace Max Buffer Size:", Combo.class).getText());
		assertFalse(UI.after(loaded, "Trace Max Buffer Size:", Combo.class).isEnabled());
		loaded.getShell().dispose();
	}

	@Test
	public void theUuidIsWrittenOnceAndThenKept() throws Exception {
		// No probes are needed, since only the UUID attribute is checked.
		Host.probes();
		ILaunchConfiguration config = Host.freshConfiguration("uuid");
		AbstractPhysicalConnectionPanel panel = Host.loadedPanel("dsc", config);
		config = ConnectionDialog.save(panel, "dsc", config);
		String uuid = config.getAttribute(Host.base("dsc") + "UUID", "");
		// 36 characters is the length of a UUID in its hyphenated text form.
		assertEquals(36, uuid.length());
		// Saving the same panel again into the saved configuration must keep the UUID rather than
		// make a new one.
		assertEquals(uuid, ConnectionDialog.save(panel, "dsc", config).getAttribute(Host.base("dsc") + "UUID", ""));
		panel.getShell().dispose();
	}

	@Test
	public void s12zChoicesWithAMultilinkFxLoadBackIntoANewPanel() throws Exception {
		// A plain Multilink and an FX are offered so the power box can be seen to appear and
		// disappear with the port choice.
		Host.probes("3|USB1 - Multilink Universal (PE1)|PE1", "3|USB2 - Multilink Universal FX (PEMFX2)|PEMFX2");
		ILaunchConfiguration config = Host.freshConfiguration("s12z-settings");
		AbstractPhysicalConnectionPanel panel = Host.loadedPanel("s12z", config);

		UI.after(panel, "Port:", Combo.class).setText("USB2 - Multilink Universal FX (PEMFX2)");
		// The power box is visible for the FX port; switching back to the plain Multilink hides
		// it.
		assertTrue(UI.find(panel, Button.class, "Provide power to target").getVisible());
		UI.click(UI.find(panel, Button.class, "Provide power to target"), false);
		UI.type(UI.after(panel, "Power Up Delay", Text.class), "700");
		// The label states the box is checked by default, so clearing it checks that an unchecked
		// state is saved.
		UI.click(UI.find(panel, Button.class, SIBDC), false);
		UI.after(panel, "Trace Max Buffer Size:", Combo.class).setText("32 MB");
		config = ConnectionDialog.save(panel, "s12z", config);
		panel.getShell().dispose();

		Composite loaded = Host.loadedPanel("s12z", config);
		assertEquals("USB2 - Multilink Universal FX (PEMFX2)", UI.after(loaded, "Port:", Combo.class).getText());
		assertTrue(UI.find(loaded, Button.class, "Provide power to target").getVisible());
		assertFalse(UI.find(loaded, Button.class, "Provide power to target").getSelection());
		assertEquals("700", UI.after(loaded, "Power Up Delay", Text.class).getText());
		assertFalse(UI.find(loaded, Button.class, SIBDC).getSelection());
		assertEquals("32 MB", UI.after(loaded, "Trace Max Buffer Size:", Combo.class).getText());
		// Switching the reloaded panel to the plain Multilink port must hide the power box again.
		UI.after(loaded, "Port:", Combo.class).setText("USB1 - Multilink Universal (PE1)");
		assertFalse(UI.find(loaded, Button.class, "Provide power to target").getVisible());
		loaded.getShell().dispose();
	}

	@Test
	public void anEmptiedDelayFieldShowsAndSavesTheDelayBefore() throws Exception {
		Host.probes("3|USB2 - Multilink Universal FX (PEMFX2)|PEMFX2");
		ILaunchConfiguration config = Host.freshConfiguration("arm-delays");
		AbstractPhysicalConnectionPanel panel = Host.loadedPanel("arm", config);
		Text up = UI.after(panel, "Power Up Delay", Text.class);
		Text down = UI.after(panel, "Power Down Delay", Text.class);

		// Each field gets a value and is then emptied; an emptied field must show and save the
		// last value typed rather than an empty one.
		UI.type(up, "700");
		UI.type(up, "");
		UI.type(down, "300");
		UI.type(down, "");
		assertEquals("700", up.getText());
		assertEquals("300", down.getText());
		config = ConnectionDialog.save(panel, "arm", config);
		panel.getShell().dispose();
		// The delays are stored under the STARTUP_Multilink attributes of the arm base.
		assertEquals("700", config.getAttribute(Host.base("arm") + "STARTUP_Multilink_PowerUpDelay", ""));
		assertEquals("300", config.getAttribute(Host.base("arm") + "STARTUP_Multilink_PowerDownDelay", ""));
	}
}
