package com.pridefen.mcu.debug.connections.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/** Test helpers for widgets on the workbench's UI thread. */
final class UI {

	private UI() {
	}

	/** A new shell of the running workbench's window. */
	static Shell shell() {
		return new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
	}

	/** The texts of the groups, buttons and labels under a composite. */
	static List<String> texts(Composite root) {
		List<String> texts = new ArrayList<>();
		for (Control child : root.getChildren()) {
			if (child instanceof Group) {
				texts.add(((Group) child).getText());
			} else if (child instanceof Button) {
				texts.add(((Button) child).getText());
			} else if (child instanceof Label) {
				texts.add(((Label) child).getText());
			}
			if (child instanceof Composite) {
				texts.addAll(texts((Composite) child));
			}
		}
		return texts;
	}

	/** Runs the UI event loop until the condition holds, failing after ten seconds. */
	static void waitUntil(BooleanSupplier condition) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
