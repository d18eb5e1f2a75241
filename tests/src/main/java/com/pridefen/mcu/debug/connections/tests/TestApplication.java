package com.pridefen.mcu.debug.connections.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import stubs.host.HostApplication;
import stubs.host.HostWorkbenchAdvisor;

/**
 * Starts the host's workbench, with the sample device folder, and runs every *Test class of this
 * bundle on its UI thread, then prints the closing line "N passed, N failed".
 */
public class TestApplication implements IApplication {

	private Result result;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		// the sample of the host's device folder, as the start command sets it
		HostApplication.defineMcuGdiDirectory(System.getProperty("mcugdi"));
		Display display = PlatformUI.createDisplay();
		try {
			// The tests run inside the advisor's callback on the UI thread. The workbench is
			// closed in finally so that createAndRunWorkbench returns even when the run throws.
			PlatformUI.createAndRunWorkbench(display, new HostWorkbenchAdvisor(() -> {
				try {
					result = new JUnitCore().run(testClasses());
				} finally {
					PlatformUI.getWorkbench().close();
				}
			}));
		} finally {
			display.dispose();
		}
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
		}
		int failed = result.getFailureCount();
		// Run count minus failures, for example 7 run with 2 failed prints "5 passed, 2 failed".
		System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		// The framework's launcher keeps the JVM running after the application returns.
		System.exit(failed == 0 ? 0 : 1);
		return EXIT_OK;
	}

	@Override
	public void stop() {
	}

	private static Class<?>[] testClasses() {
		Bundle bundle = FrameworkUtil.getBundle(TestApplication.class);
		List<Class<?>> classes = new ArrayList<>();
		Enumeration<URL> entries = bundle.findEntries("com", "*Test.class", true);
		// findEntries gives null when nothing matches; then no classes run and the exit code is 0.
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			try {
				// A path such as "/com/a/BTest.class" becomes "com.a.BTest". The leading slash and
				// the 6 characters of ".class" are dropped, and slashes turn into dots.
				classes.add(bundle.loadClass(path.substring(1, path.length() - 6).replace('/', '.')));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return classes.toArray(new Class<?>[0]);
	}
}
