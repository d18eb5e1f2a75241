package com.pridefen.mcu.debug.connections.tests;

import com.freescale.cdt.debug.cw.core.ui.publicintf.AbstractPhysicalConnectionPanel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.swt.widgets.Shell;

import stubs.host.ConnectionDialog;
import stubs.host.HostApplication;

/** Test helpers that drive the plug-in the way the host stand-in does. */
final class Host {

	private Host() {
	}

	/** The attribute base of an architecture's panel. */
	static String base(String arch) {
		return ConnectionDialog.connectionTypeId(arch) + ".";
	}

	/** A new, empty launch configuration of the host's type, saved in the workspace. */
	static ILaunchConfiguration freshConfiguration(String name) throws CoreException {
		// Deleting first drops any attributes an earlier test left; launchConfiguration then makes
		// a new one of the same name.
		HostApplication.launchConfiguration(name).delete();
		return HostApplication.launchConfiguration(name);
	}

	/** The panel of an architecture, made by its factory in a new shell and loaded from config. */
	static AbstractPhysicalConnectionPanel loadedPanel(String arch, ILaunchConfiguration config) throws ReflectiveOperationException {
		AbstractPhysicalConnectionPanel panel = ConnectionDialog.createPanel(arch, UI.shell());
		panel.loadSettings(config);
		UI.waitForPorts(panel);
		return panel;
	}

	/** Points the probe driver stand-in at a probes file of these lines. */
	static Path probes(String... lines) throws IOException {
		Path file = Files.createTempFile("probes", ".txt");
		// The lines are joined without a trailing newline.
		Files.write(file, String.join("\n", lines).getBytes());
		// The property stays set for the rest of the JVM, so later tests see this file until
		// another call replaces it.
		System.setProperty("pridefen.probes", file.toString());
		return file;
	}
}
