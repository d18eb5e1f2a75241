// Stand-in for the host IDE (which cannot be had): a short Eclipse application that starts the
// workbench and opens the host's debug configuration dialog for one architecture.
package stubs.host;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.IValueVariable;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Arguments: {@code -architecture <name>} (one of {@link ConnectionDialog#ARCHITECTURES}),
 * {@code -mcugdi <folder>} (the host's folder whose {@code P&E/} holds the device files) and
 * {@code -processor <name>} (stored in the launch configuration as the host does).
 */
public class HostApplication implements IApplication {

	public static final String MCU_GDI_DIRECTORY = "MCUGDIDirectory";
	public static final String LAUNCH_TYPE = "stubs.host.debugSession";
	public static final String PROCESSOR_ATTRIBUTE = "com.freescale.cdt.debug.cw.processor";

	@Override
	public Object start(IApplicationContext context) throws Exception {
		List<String> args = Arrays.asList((String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS));
		String arch = option(args, "-architecture");
		if (arch == null || !ConnectionDialog.ARCHITECTURES.containsKey(arch)) {
			System.err.println("Usage: -architecture <" + String.join("|", ConnectionDialog.ARCHITECTURES.keySet()) + "> [-processor NAME] [-mcugdi FOLDER]");
			System.exit(2);
		}
		String mcuGdiDirectory = option(args, "-mcugdi");
		if (mcuGdiDirectory != null) {
			defineMcuGdiDirectory(mcuGdiDirectory);
		}
		ILaunchConfiguration config = launchConfiguration(arch);
		String processor = option(args, "-processor");
		if (processor != null) {
			ILaunchConfigurationWorkingCopy copy = config.getWorkingCopy();
			copy.setAttribute(PROCESSOR_ATTRIBUTE, processor);
			config = copy.doSave();
		}
		final ILaunchConfiguration loaded = config;
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new HostWorkbenchAdvisor(() -> {
				new ConnectionDialog(display.getActiveShell(), arch, loaded).open();
				PlatformUI.getWorkbench().close();
			}));
		} finally {
			display.dispose();
		}
		// The framework's launcher keeps the JVM running after the application returns.
		System.exit(0);
		return EXIT_OK;
	}

	@Override
	public void stop() {
	}

	private static String option(List<String> args, String name) {
		int i = args.lastIndexOf(name);
		return (i >= 0 && i + 1 < args.size()) ? args.get(i + 1) : null;
	}

	/** Defines the string variable through which the plug-in finds the host's device files. */
	public static void defineMcuGdiDirectory(String folder) throws CoreException {
		IStringVariableManager manager = VariablesPlugin.getDefault().getStringVariableManager();
		IValueVariable variable = manager.getValueVariable(MCU_GDI_DIRECTORY);
		if (variable == null) {
			variable = manager.newValueVariable(MCU_GDI_DIRECTORY, "The host's folder that holds P&E/", false, folder);
			manager.addVariables(new IValueVariable[] { variable });
		} else {
			variable.setValue(folder);
		}
	}

	/** The saved launch configuration of this name, or a new one saved in the workspace. */
	public static ILaunchConfiguration launchConfiguration(String name) throws CoreException {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType type = manager.getLaunchConfigurationType(LAUNCH_TYPE);
		for (ILaunchConfiguration config : manager.getLaunchConfigurations(type)) {
			if (config.getName().equals(name)) {
				return config;
			}
		}
		return type.newInstance(null, name).doSave();
	}
}
