package com.pridefen.mcu.debug.connections.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.pridefen.mcu.debug.connections.pne.PneLibrary;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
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
			if (textOf(child) != null) {
				texts.add(textOf(child));
			}
			if (child instanceof Composite) {
				// Depth first: a group's title comes before the texts inside it.
				texts.addAll(texts((Composite) child));
			}
		}
		return texts;
	}

	/** The first control of a type under a composite that shows the text (any text if null), or null. */
	static <T extends Control> T find(Composite root, Class<T> type, String text) {
		for (Control child : root.getChildren()) {
			// Children are searched in order and depth first, so the first match in that order
			// wins.
			if (type.isInstance(child) && (text == null || text.equals(textOf(child)))) {
				return type.cast(child);
			}
			if (child instanceof Composite) {
				T found = find((Composite) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first control of a type that follows the control of this text in its parent. */
	static <T extends Control> T after(Composite root, String text, Class<T> type) {
		return after(root, text, type, 1);
	}

	/** The n-th control of a type that follows the control of this text in its parent. */
	static <T extends Control> T after(Composite root, String text, Class<T> type, int n) {
		boolean found = false;
		// Only the siblings of the control that shows the text are searched, in their order. n
		// counts only controls of the given type.
		for (Control sibling : find(root, Control.class, text).getParent().getChildren()) {
			if (found && type.isInstance(sibling) && --n == 0) {
				return type.cast(sibling);
			}
			// Set after the check, so the control with the text is never returned itself. For
			// example, "Specify IP" skips its button and gives the next Text.
			found = found || text.equals(textOf(sibling));
		}
		throw new AssertionError(text);
	}

	/** Clicks a button and lets its listeners run. */
	static void click(Button button, boolean selection) {
		// A programmatic setSelection sends no Selection event, so the listeners are notified
		// here.
		button.setSelection(selection);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Types into a text field as a user does: focus in, new text, focus out. */
	static void type(Text text, String value) {
		// setText alone triggers no focus handling. Panels that check or take values on focus out
		// act only when these events are sent.
		text.notifyListeners(SWT.FocusIn, new Event());
		text.setText(value);
		text.notifyListeners(SWT.FocusOut, new Event());
	}

	/** Waits until the port enumeration that a load or Refresh started has filled the port list. */
	static void waitForPorts(Composite panel) {
		Button refresh = find(panel, Button.class, "Refresh");
		waitUntil(() -> refresh.isEnabled() && !PneLibrary.IsLoading());
	}

	private static String textOf(Control control) {
		if (control instanceof Group) {
			return ((Group) control).getText();
		}
		if (control instanceof Button) {
			return ((Button) control).getText();
		}
		if (control instanceof Label) {
			return ((Label) control).getText();
		}
		return null;
	}

	/**
	 * Runs an action on the dialog that holds a button of this text once the code under test has
	 * opened it and runs its own event loop; check() then rethrows what the action threw.
	 */
	static DialogAction onDialog(String buttonText, Consumer<Shell> action) {
		DialogAction dialogAction = new DialogAction();
		Display display = Display.getCurrent();
		// The dialog's own event loop runs this. While no matching visible shell exists, it
		// retries every 50 ms up to 200 times, about ten seconds, and then gives up, leaving ran
		// false.
		display.asyncExec(new Runnable() {
			private int tries;

			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && find(shell, Button.class, buttonText) != null) {
						try {
							action.accept(shell);
						} catch (Throwable e) {
							dialogAction.failure = e;
							// Disposing ends the dialog's loop so the blocked click returns and
							// check() can rethrow.
							shell.dispose();
						}
						// Set even after a failure, so check() reports the failure rather than
						// "did not open".
						dialogAction.ran = true;
						return;
					}
				}
				if (++tries < 200) {
					display.timerExec(50, this);
				}
			}
		});
		return dialogAction;
	}

	/** The outcome of an action on a dialog. */
	static final class DialogAction {
		private Throwable failure;
		private boolean ran;

		void check() throws Throwable {
			if (failure != null) {
				throw failure;
			}
			if (!ran) {
				throw new AssertionError("the dialog did not open");
			}
		}
	}

	/** Runs the UI event loop until the condition holds, failing after ten seconds. */
	static void waitUntil(BooleanSupplier condition) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Sleeps until the next event when none is waiting. The condition is checked again
			// after each dispatch.
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
}
