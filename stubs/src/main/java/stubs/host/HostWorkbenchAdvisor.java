// Part of the host IDE stand-in: the workbench of the host, with one empty perspective.
package stubs.host;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/** Runs a task on the UI thread once the workbench window is open. */
public class HostWorkbenchAdvisor extends WorkbenchAdvisor {

	public static final String PERSPECTIVE = "stubs.host.perspective";

	private final Runnable task;

	public HostWorkbenchAdvisor(Runnable task) {
		this.task = task;
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE;
	}

	@Override
	public void postStartup() {
		PlatformUI.getWorkbench().getDisplay().asyncExec(task);
	}

	/** The perspective of the host's window: no views, no editor area. */
	public static class Perspective implements IPerspectiveFactory {
		@Override
		public void createInitialLayout(IPageLayout layout) {
			layout.setEditorAreaVisible(false);
		}
	}
}
