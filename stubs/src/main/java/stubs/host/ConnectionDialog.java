// Part of the host IDE stand-in: the host's dialog that shows the connection panel of one
// architecture, made by the plug-in's factory, and what the host reads when a session starts.
package stubs.host;

import com.freescale.cdt.debug.cw.core.ui.publicintf.AbstractPhysicalConnectionPanel;
import com.freescale.cdt.debug.cw.core.ui.publicintf.ICustomPhysicalConnectionPrefsBlockProvider;
import com.freescale.cdt.debug.cw.core.ui.publicintf.IPhysicalConnectionPanelFactory;
import com.freescale.cdt.debug.cw.core.ui.publicintf.ISettingsListener;
import com.freescale.cdt.debug.cw.mcu.common.publicintf.ICWGdiInitializationData;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ConnectionDialog extends Dialog {

	public static final String PLUGIN = "com.pridefen.mcu.debug.connections";
	public static final String ATTRIBUTE_BASE = "com.freescale.cdt.debug.cw.core.settings.GdiConnection.Common.PhysicalConnectionAttributeBase";
	private static final String PNE = PLUGIN + ".pne.";

	/** The factory of each architecture; its connection type id, with a dot, is the attribute base. */
	public static final Map<String, String> ARCHITECTURES = new LinkedHashMap<>();
	static {
		ARCHITECTURES.put("arm", PNE + "arm.PneArmConnectionPanelFactory");
		ARCHITECTURES.put("cfv1", PNE + "cfv1.PneCfv1ConnectionPanelFactory");
		ARCHITECTURES.put("cfv234", PNE + "cfv234.PneCfv234ConnectionPanelFactory");
		ARCHITECTURES.put("dsc", PNE + "dsc.PneDscConnectionPanelFactory");
		ARCHITECTURES.put("eppc", PNE + "eppc.PneEppcConnectionPanelFactory");
		ARCHITECTURES.put("hcs08", PNE + "hcs08.PneHCS08ConnectionPanelFactory");
		ARCHITECTURES.put("rs08", PNE + "rs08.PneRS08ConnectionPanelFactory");
		ARCHITECTURES.put("s12z", PNE + "s12z.PneS12zConnectionPanelFactory");
	}

	private final String arch;
	private ILaunchConfiguration config;
	private AbstractPhysicalConnectionPanel panel;

	public ConnectionDialog(Shell parent, String arch, ILaunchConfiguration config) {
		super(parent);
		this.arch = arch;
		this.config = config;
	}

	public static String connectionTypeId(String arch) {
		return PLUGIN + "." + arch;
	}

	/** Makes the panel of an architecture through the plug-in's factory, as the host does. */
	public static AbstractPhysicalConnectionPanel createPanel(String arch, Composite parent) throws ReflectiveOperationException {
		IPhysicalConnectionPanelFactory factory = (IPhysicalConnectionPanelFactory) Platform.getBundle(PLUGIN)
				.loadClass(ARCHITECTURES.get(arch)).getDeclaredConstructor().newInstance();
		return factory.createComposite(new ISettingsListener() {}, parent, SWT.NONE, PLUGIN, connectionTypeId(arch));
	}

	/** Saves the panel as the host does: the panel's attributes, then the attribute base. */
	public static ILaunchConfiguration save(AbstractPhysicalConnectionPanel panel, String arch, ILaunchConfiguration config) throws Exception {
		ILaunchConfigurationWorkingCopy copy = config.getWorkingCopy();
		panel.saveSettings(copy);
		copy.setAttribute(ATTRIBUTE_BASE, connectionTypeId(arch) + ".");
		return copy.doSave();
	}

	/** What the host reads when it starts a debug session with this configuration. */
	public static String sessionData(AbstractPhysicalConnectionPanel panel, ILaunchConfiguration config) throws ReflectiveOperationException {
		ICWGdiInitializationData gdi = (ICWGdiInitializationData) panel;
		ICustomPhysicalConnectionPrefsBlockProvider provider = (ICustomPhysicalConnectionPrefsBlockProvider) Platform.getBundle(PLUGIN)
				.loadClass(PNE + "PneConnectionPanelPrefsBlockProvider").getDeclaredConstructor().newInstance();
		return "GDI library: " + gdi.GetGdiLibrary() + "\n"
				+ "GDI open arguments: " + Arrays.toString(gdi.GetGdiOpenCmdLineArgs()) + "\n"
				+ "Config file: " + gdi.GetConfigFile() + "\n"
				+ "Prefs data block: " + new String(provider.getPrefsDataBlock(config));
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Debug configuration " + config.getName() + " (" + arch + ")");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		try {
			panel = createPanel(arch, area);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		panel.loadSettings(config);
		return area;
	}

	@Override
	protected void okPressed() {
		try {
			config = save(panel, arch, config);
			System.out.println(sessionData(panel, config));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		super.okPressed();
	}
}
