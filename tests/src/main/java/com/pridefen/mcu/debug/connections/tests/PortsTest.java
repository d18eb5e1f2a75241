/*
 * Exercises the Port and Interface combos of loaded panels against a probes file that Host.probes
 * writes and points to through a system property. Each line holds three bar-separated fields: the
 * second is the text listed in the Port combo and the third the name kept in
 * STARTUP_PORT_NAME_STRING. The last test checks that the probe driver wrapper reports false when
 * its native library cannot be bound. The panel field lets dispose close the shell of any panel a
 * test opened, even after a failed assertion.
 */
package com.pridefen.mcu.debug.connections.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.freescale.cdt.debug.cw.core.ui.publicintf.AbstractPhysicalConnectionPanel;
import com.pridefen.bdmlib.HCS08;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.junit.After;
import org.junit.Test;

import stubs.host.ConnectionDialog;

public class PortsTest {

	private static final String MULTILINK = "3|USB1 - Multilink Universal (PE1)|PE1";
	private static final String MULTILINK_FX = "3|USB2 - Multilink Universal FX (PEMFX2)|PEMFX2";
	private static final String CYCLONE_ETHERNET = "6|127.0.0.1 - Cyclone (CY3)|127.0.0.1";

	private AbstractPhysicalConnectionPanel panel;

	@After
	public void dispose() {
		if (panel != null) {
			panel.getShell().dispose();
		}
	}

	@Test
	public void loadingListsTheProbesAndSelectsTheSavedPortWhichSavingWritesBack() throws Exception {
		Host.probes(MULTILINK, MULTILINK_FX, CYCLONE_ETHERNET);
		ILaunchConfigurationWorkingCopy copy = Host.freshConfiguration("ports").getWorkingCopy();
		// Only the port name is stored beforehand, and the panel is expected to select the probe
		// with that name, index 1.
		copy.setAttribute(Host.base("arm") + "STARTUP_PORT_NAME_STRING", "PEMFX2");
		panel = Host.loadedPanel("arm", copy.doSave());

		Combo port = UI.after(panel, "Port:", Combo.class);
		// Of the three probes in the file, the ARM panel is expected to list only the two
		// Multilink ones.
		assertArrayEquals(new String[] { "USB1 - Multilink Universal (PE1)", "USB2 - Multilink Universal FX (PEMFX2)" }, port.getItems());
		assertEquals(1, port.getSelectionIndex());

		ILaunchConfiguration saved = ConnectionDialog.save(panel, "arm", copy.getOriginal());
		// Saving is expected to keep the name and to write STARTUP_PORT as "22" for this
		// selection.
		assertEquals("22", saved.getAttribute(Host.base("arm") + "STARTUP_PORT", ""));
		assertEquals("PEMFX2", saved.getAttribute(Host.base("arm") + "STARTUP_PORT_NAME_STRING", ""));
	}

	@Test
	public void refreshShowsTheProbesOfTheEditedFile() throws Exception {
		Path probes = Host.probes(MULTILINK);
		panel = Host.loadedPanel("hcs08", Host.freshConfiguration("refresh"));
		// The file is rewritten after loading, and the test checks only that the list shows both
		// probes after Refresh.
		Files.write(probes, String.join("\n", MULTILINK, MULTILINK_FX).getBytes());

		UI.click(UI.find(panel, Button.class, "Refresh"), true);
		UI.waitForPorts(panel);

		assertEquals(2, UI.after(panel, "Port:", Combo.class).getItemCount());
	}

	@Test
	public void anInterfaceWithoutProbesShowsItsUndetectedMessage() throws Exception {
		Host.probes(MULTILINK);
		panel = Host.loadedPanel("hcs08", Host.freshConfiguration("undetected"));
		Combo port = UI.after(panel, "Port:", Combo.class);

		// The probes file lists only a Multilink probe. Switching to either Cyclone interface
		// leaves no port, so the combo holds a single message on how to connect that kind of
		// device.
		UI.after(panel, "Interface:", Combo.class).setText("Cyclone - USB Port");
		assertArrayEquals(new String[] { "Undetected. Disconnect/Connect USB cable. Click Refresh List" }, port.getItems());
		UI.after(panel, "Interface:", Combo.class).setText("Cyclone - Ethernet Port");
		assertArrayEquals(new String[] { "Undetected. Connect ethernet device. Click Refresh List" }, port.getItems());
	}

	@Test
	public void withoutTheProbeDriverLibraryLoadingItReportsFalse() throws Exception {
		// A second copy of the wrapper class cannot bind the native library, which the first copy holds.
		URL bdmlib = HCS08.class.getProtectionDomain().getCodeSource().getLocation();
		// The parent is DebugPlugin's class loader, so the wrapper class is defined again from the
		// bdmlib location instead of being shared with the plug-in's copy. Try-with-resources
		// closes the loader afterwards.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { bdmlib }, DebugPlugin.class.getClassLoader())) {
			Class<?> wrapper = loader.loadClass(HCS08.class.getName());
			Object hcs08 = wrapper.getConstructor().newInstance();
			// The method is called reflectively because this copy's Class differs from the
			// imported HCS08, so a cast to it would fail.
			assertEquals(false, wrapper.getMethod("loadPEConnectionDLL").invoke(hcs08));
		}
	}
}
