/*
 * Builds and runs an SWT group for choosing a debug connection. It holds an interface combo filled
 * from the architecture, a port combo filled from PneLibrary's port enumeration, and IP and
 * network-card IP fields that apply only to network interfaces. It also adds web links and,
 * depending on the architecture, advanced and socket programming buttons. loadSettings reads
 * attributes under a caller-given key prefix, sets the widgets, shows a loading entry and starts
 * re-enumeration with the update callback; saveSettings writes the same keys back. The interface
 * listener, the IP checkbox, the refresh button and update share one rule: the port combo is
 * usable only when refresh is enabled and a fixed IP is not in use.
 */
package com.pridefen.mcu.debug.connections.pne.widget;

import com.freescale.cdt.debug.cw.core.ui.settings.PrefException;
import com.pridefen.mcu.debug.connections.architectures.Architecture;
import com.pridefen.mcu.debug.connections.architectures.factory.FlashArchitecture;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.HardwareInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.NetworkInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.USBInterface;
import com.pridefen.mcu.debug.connections.pne.IPEKeys;
import com.pridefen.mcu.debug.connections.pne.PneLibrary;
import com.pridefen.mcu.debug.connections.pne.ProgrammingAdapterConnections;
import com.pridefen.mcu.debug.connections.pne.advProgrammingOptions.AdvProgrammingOptions;
import com.pridefen.mcu.debug.connections.pne.advProgrammingOptions.Device;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class ConnectionGroup {

	private Composite comp;

	public static final String LOADING_MESSAGE = "Loading...";

	private final String faq29Url = "<a href=\"http://www.vendor.example/faqs/faq_view.cfm?ID=29\">[FAQ #29]</a>";

	/**
	 * Text an IP field held when it gained focus. Both IP fields share it, and each field's
	 * focusLost restores it when the new text is not a valid dotted quad.
	 */
	private String buffer;

	private Combo comboInterface;

	private Button refreshButton;

	private Combo comboPort;

	private Text specifyNetworkCardText;

	private Button specifyNetworkCardButton;

	private Text specifyIPText;

	private Button specifyIPButton;

	private Button programmingOptionsButton;

	private Button advProgrammingOptionsButton;

	private Link faq29Link;

	// previous selections
	private String previousComboInterface = "";

	private String previousComboPort = "";

	private boolean previousSpecifyIPButton;

	private String previousSpecifyIP;

	private boolean previousSpecifyNetworkCardButton;

	private String previousSpecifyNetworkCard;

	/**
	 * Port name string read from the configuration. fillAvailablePorts uses it as the second
	 * fallback when the current text is gone; an empty value disables that fallback.
	 */
	private String originalDevice = "";

	/**
	 * Stored port number minus the interface's minimum port, used as a port combo index in the
	 * third fallback. For a stored port 3 and a minimum of 1 it is 2.
	 */
	private int originalPortSelection = 0;
	
	AdvProgrammingOptions advProgrammingOptions;
	
	private String deviceName;

	protected boolean listenSpecifyIP = false;

	protected boolean listenSpecifyNetworkCard = false;

	private Architecture arch;

	/**
	 * Creates every widget in a five-column grid under comp. Widgets fill the cells in creation
	 * order, so the blank labels act as spacers that keep later rows aligned.
	 */
	public ConnectionGroup(Composite comp, final Architecture architecture) {
		this.comp = comp;
		this.arch = architecture;

		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, true);
		Group connectionPortGroup = new Group(comp, SWT.NONE);
		connectionPortGroup.setText("Connection port and Interface Type");
		connectionPortGroup.setLayout(new GridLayout(5, false));
		connectionPortGroup.setLayoutData(gd);

		// Interface
		Label interfaceLabel = new Label(connectionPortGroup, SWT.NONE);
		interfaceLabel.setText("Interface:");

		gd = new GridData();
		gd.widthHint = 350;
		gd.horizontalSpan = 3;
		comboInterface = new Combo(connectionPortGroup, SWT.DROP_DOWN
				| SWT.READ_ONLY);
		comboInterface.setItems(architecture.getHardwareInterfaceNames());
		comboInterface.setLayoutData(gd);
		// Fires on every text change, including the setText call in loadSettings. It re-derives
		// enablement: the IP checkboxes are enabled only for network interfaces, and each text
		// field also needs its checkbox ticked.
		comboInterface.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				String selectedInterface = comboInterface.getText();
				HardwareInterface selectedHardwareInterface = architecture
						.getHardwareInterface(selectedInterface);

				boolean isNetworkInterface = false;
				if (selectedHardwareInterface instanceof NetworkInterface) {
					isNetworkInterface = true;
				}

				boolean doSpecifyIP = (isNetworkInterface && specifyIPButton
						.getSelection());
				boolean doSpecifyNetworkCard = (isNetworkInterface && specifyNetworkCardButton
						.getSelection());

				// The port combo stays disabled while a refresh is pending, shown by refresh being
				// disabled, or when a fixed IP replaces port selection.
				comboPort.setEnabled(!doSpecifyIP
						&& refreshButton.isEnabled());

				specifyIPButton.setEnabled(isNetworkInterface);
				specifyIPText.setEnabled(doSpecifyIP);

				specifyNetworkCardButton.setEnabled(isNetworkInterface);
				specifyNetworkCardText.setEnabled(doSpecifyNetworkCard);

				//Do not fill with ports if the library is still loading
				if (!PneLibrary.IsLoading()) {
					fillAvailablePorts(selectedHardwareInterface);
				}

			}

		});

		// Refresh Button
		refreshButton = new Button(connectionPortGroup, SWT.NONE);
		refreshButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				String selectionString = comboInterface.getText();
				// The network card IP is passed only for a network interface with its card box
				// ticked; otherwise enumeration gets an empty string.
				String networkCardIP = "";
				if (arch.getHardwareInterface(selectionString) instanceof NetworkInterface
						&& specifyNetworkCardButton.getSelection()) {
					networkCardIP = specifyNetworkCardText.getText();
				}
				// Both controls stay disabled until update runs after re-enumeration and enables
				// them again.
				refreshButton.setEnabled(false);
				comboPort.setEnabled(false);
				PneLibrary.reEnumerateAllPortTypes(arch, networkCardIP, update);
				
			}
		});
		refreshButton.setText("Refresh");
		gd = new GridData();
		gd.widthHint = 75;
		gd.horizontalIndent = 0;
		refreshButton.setLayoutData(gd);

		// Supported Hardware: info
		new Label(connectionPortGroup, SWT.NONE);

		gd = new GridData();
		gd.horizontalSpan = 4;
		// The link text comes from the architecture; a click passes the anchor's href as
		// event.text to openUrl.
		Link compatibleHardwareLink = new Link(connectionPortGroup, SWT.NONE);
		compatibleHardwareLink.setText(architecture.getSupportedHardwareURL());
		compatibleHardwareLink.addListener(SWT.Selection, openUrl);
		compatibleHardwareLink.setLayoutData(gd);

		// Port
		Label portLabel = new Label(connectionPortGroup, SWT.NONE);
		portLabel.setText("Port:");

		gd = new GridData();
		gd.widthHint = 350;
		gd.horizontalSpan = 3;
		comboPort = new Combo(connectionPortGroup, SWT.READ_ONLY);
		comboPort.setLayoutData(gd);
		faq29Link = new Link(connectionPortGroup, SWT.NONE);
		faq29Link.setText(faq29Url);
		faq29Link.addListener(SWT.Selection, openUrl);
		// Made visible only by fillAvailablePorts, when a USB interface reports no ports.
		faq29Link.setVisible(false);

		// Specify IP Address Button
		specifyIPButton = new Button(connectionPortGroup, SWT.CHECK);
		specifyIPButton.setText("Specify IP");
		specifyIPButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				// Uses the same enablement rule as the interface listener, so the checkbox and the
				// interface choice cannot disagree.
				boolean doSpecifyIP = specifyIPButton.getSelection()
						&& architecture.getHardwareInterface(comboInterface
								.getText()) instanceof NetworkInterface;
				comboPort.setEnabled(!doSpecifyIP
						&& refreshButton.isEnabled());
				specifyIPText.setEnabled(doSpecifyIP);
			}

		});

		// Specify IP Address Text box
		gd = new GridData();
		gd.widthHint = 100;
		specifyIPText = new Text(connectionPortGroup, SWT.BORDER);
		specifyIPText.setLayoutData(gd);
		specifyIPText.addFocusListener(new FocusListener() {

			public void focusLost(FocusEvent event) {
				// Invalid text reverts to the value buffer saved on focus, so the field never
				// keeps a malformed address after losing focus.
				if (!isIP(specifyIPText.getText())) {
					specifyIPText.setText(buffer);
				}

			}

			public void focusGained(FocusEvent event) {
				listenSpecifyIP = true;
				buffer = specifyIPText.getText();

			}
		});

		// Specify IP Address of Network Card Button
		specifyNetworkCardButton = new Button(connectionPortGroup, SWT.CHECK);
		specifyNetworkCardButton.setText("Specify Network Card IP");
		specifyNetworkCardButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				boolean doSpecifyNetworkCard = specifyNetworkCardButton
						.getSelection()
						&& architecture.getHardwareInterface(comboInterface
								.getText()) instanceof NetworkInterface;
				specifyNetworkCardText.setEnabled(doSpecifyNetworkCard);
			}

		});

		// Specify IP Address of Network Card Text box
		gd = new GridData();
		gd.widthHint = 100;
		specifyNetworkCardText = new Text(connectionPortGroup, SWT.BORDER);
		specifyNetworkCardText.setLayoutData(gd);
		specifyNetworkCardText.addFocusListener(new FocusListener() {

			public void focusLost(FocusEvent event) {
				if (!isIP(specifyNetworkCardText.getText())) {
					specifyNetworkCardText.setText(buffer);
				}

			}

			// Overwrites the shared buffer, so only the field that currently has focus is restored
			// from it.
			public void focusGained(FocusEvent event) {
				listenSpecifyNetworkCard = true;
				buffer = specifyNetworkCardText.getText();

			}
		});

		// Advanced Programming Options Button
		if (architecture instanceof FlashArchitecture) {
			advProgrammingOptions = new AdvProgrammingOptions(comp,architecture);
			advProgrammingOptionsButton = new Button(connectionPortGroup, SWT.NONE);
			advProgrammingOptionsButton.setText("Advanced Programming Options");
			advProgrammingOptionsButton.addSelectionListener(new SelectionAdapter() {
	
				public void widgetSelected(SelectionEvent event) {
					// An invalid device name makes the user pick one from the architecture's list.
					// A cancel or a null pick leaves deviceName empty, so the validation below
					// decides whether the options dialog opens.
					if (!architecture.validateDeviceName(deviceName)) {
						String[] list = architecture.getDeviceList();
						if (list.length == 0) {
							MessageDialog
									.openError(
											PlatformUI.getWorkbench()
													.getActiveWorkbenchWindow()
													.getShell(), "ERROR",
											"Device name could not be determined.");
						} else {
							PickWindow pick = new PickWindow(comp.getShell(), list);
							pick.open();
	
							if (pick.getReturnCode() == PickWindow.OK) {
								if (pick.getValue() == null) {
									deviceName = "";
								} else {
									deviceName = pick.getValue();
								}
							} else {
								deviceName = "";
							}
	
						}
					}
					
					// Re-validated after a possible pick, so the dialog opens only once a usable
					// device name is known.
					if (architecture.validateDeviceName(deviceName)) {
	
						try {
	
							Device device = new Device(deviceName, architecture);
							advProgrammingOptions.setDevice(device);
							advProgrammingOptions.run();
	
						} catch (IOException e) {
						}
	
					}
				}
			});
		}

		// Four blank labels fill the row's first four columns, so the socket button lands in the
		// fifth.
		if (architecture.hasSocketAdapter()) {
			for (int i = 0; i < 4; i++) {
				new Label(connectionPortGroup, SWT.NONE);

			}

			GridData layoutData = new GridData(SWT.FILL, SWT.DEFAULT, false, false);

			programmingOptionsButton = new Button(connectionPortGroup, SWT.NONE);
			programmingOptionsButton.setLayoutData(layoutData);
			programmingOptionsButton.setText("Socket Programming Options");
			programmingOptionsButton.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent event) {
					// The window receives the device name that was last loaded or picked.
					ProgrammingAdapterConnections window = new ProgrammingAdapterConnections(
							comp.getShell(), architecture);
					window.setDeviceName(deviceName);
				}
			});
		}

		// Packing from the group up through comp's parent resizes the containers to fit the new
		// widgets.
		connectionPortGroup.pack();
		comp.pack();
		comp.getParent().pack();

	}

	/**
	 * Refills the port combo for the given interface and picks a selection in priority order: the
	 * previous text, then the stored port name, then the stored index, then the first item.
	 */
	public void fillAvailablePorts(HardwareInterface selectedInterface) {
		boolean found = false;

		// get current port if possible so it can be restored
		String currentDevice = comboPort.getText();

		// erase port combo
		comboPort.removeAll();
		faq29Link.setVisible(false);

		// get ports
		String[] availableDevices = PneLibrary.getPorts(selectedInterface);
		// With no ports, USB and network interfaces get a single placeholder entry, and USB also
		// shows the FAQ link; other interface types leave the combo empty.
		if (availableDevices.length != 0) {
			comboPort.setItems(availableDevices);
		} else if (selectedInterface instanceof USBInterface) {
			comboPort
					.setItems(new String[] { USBInterface.UNDETECTED_MESSAGE });
			faq29Link.setVisible(true);
		} else if (selectedInterface instanceof NetworkInterface) {
			comboPort
					.setItems(new String[] { NetworkInterface.UNDETECTED_MESSAGE });
		}

		// see if previously selected items is still available
		for (int i = 0; i < comboPort.getItemCount(); i++)
			if (comboPort.getItem(i).toLowerCase()
					.contains(currentDevice.toLowerCase())
					&& !currentDevice.equals("")
					&& !currentDevice.equals(LOADING_MESSAGE)) {
				comboPort.select(i);
				found = true;
				break;
			}

		if (!found) {
			// see if originally specified items is in list
			for (int i = 0; i < comboPort.getItemCount(); i++)
				if (comboPort.getItem(i).contains(originalDevice)
						&& !originalDevice.equals("")) {
					comboPort.select(i);
					found = true;
					break;
				}
		}

		if (!found) {
			// The range check stops a stored index from a configuration with more ports from
			// selecting past the end of the list.
			if (originalPortSelection >= 0 && originalPortSelection < comboPort.getItemCount()) {
				comboPort.select(originalPortSelection);
				found = true;
			}
		}

		if (!found) // select first if nothing else
			comboPort.select(0);

	}

	/**
	 * Every attribute key is prefixed with header. The method ends by showing a loading entry and
	 * starting re-enumeration; the real port list arrives later through update.
	 */
	public void loadSettings(ILaunchConfiguration config, String header) {
		try {
			deviceName = arch.getDeviceNameFromLCF(config);
			// Enabled flags are stored as "1" or "0"; any other value, or a missing key, reads as
			// off.
			if (IPEKeys.getLCFValue(config,
					header + "STARTUP_SPECIFY_IP_ENABLED", "0").equals("1")) {
				specifyIPButton.setSelection(true);
			} else {
				specifyIPButton.setSelection(false);
			}
			specifyIPText.setText(IPEKeys.getLCFValue(config, header
					+ "STARTUP_SPECIFY_IP", IPEKeys.DEFAULT_IP));
			// Snapshot of the loaded IP settings, taken right after they are applied to the
			// widgets.
			previousSpecifyIPButton = specifyIPButton.getSelection();
			previousSpecifyIP = specifyIPText.getText();
			specifyIPText.setEnabled(specifyIPButton.getSelection());
			if (IPEKeys.getLCFValue(config, header
					+ "STARTUP_SPECIFY_NETWORKCARD_ENABLED", "0").equals("1")) {
				specifyNetworkCardButton.setSelection(true);
			} else {
				specifyNetworkCardButton.setSelection(false);
			}
			specifyNetworkCardText.setText(IPEKeys.getLCFValue(config, header
					+ "STARTUP_SPECIFY_NETWORKCARD", IPEKeys.DEFAULT_IP));
			previousSpecifyNetworkCardButton = specifyNetworkCardButton
					.getSelection();
			previousSpecifyNetworkCard = specifyNetworkCardText.getText();
			specifyNetworkCardText.setEnabled(specifyNetworkCardButton
					.getSelection());

			// When an attribute is absent, the default comes from the architecture's default
			// hardware interface.
			int interfaceID = Integer
					.parseInt(IPEKeys.getLCFIntValue(
							config,
							header + "STARTUP_interface_selection",
							Integer.toString(arch.getDefaultHardwareInterface()
									.getInterfaceID())));

			int portValue = Integer.parseInt(IPEKeys.getLCFIntValue(config, header
					+ "STARTUP_PORT", Integer.toString(arch
					.getDefaultHardwareInterface().getPortMin())));

			// The accepted port range spans all interfaces. With ranges 1–4 and 5–8, any port from
			// 1 to 8 is kept, while 0 or 9 falls back to the default interface's minimum.
			int portMin = Integer.MAX_VALUE;
			int portMax = 0;
			for (HardwareInterface hw : arch.getHardwareInterfaces()) {
				if (hw.getPortMin() < portMin) {
					portMin = hw.getPortMin();
				}
				if (hw.getPortMax() > portMax) {
					portMax = hw.getPortMax();
				}
			}

			if (portValue < portMin || portValue > portMax) {
				portValue = arch.getDefaultHardwareInterface().getPortMin();
			}

			// get hardware interface
			HardwareInterface hardwareInterface = arch.getHardwareInterface(
					interfaceID, portValue);
			if (hardwareInterface == null) {
				// if it cant be set to previous value, set it to default
				hardwareInterface = arch.getDefaultHardwareInterface();
			}
			// set combo box
			comboInterface.setText(hardwareInterface.getName());

			originalDevice = IPEKeys.getLCFValue(config, header
					+ "STARTUP_PORT_NAME_STRING", "");
			// Inverse of the port computation in saveSettings: a stored port 3 on an interface
			// with minimum 1 gives index 2.
			originalPortSelection = portValue - hardwareInterface.getPortMin();

			String networkCardIP = "";
			if (arch.getHardwareInterface(comboInterface.getText()) instanceof NetworkInterface
					&& specifyNetworkCardButton.getSelection()) {
				networkCardIP = specifyNetworkCardText.getText();
			}
			
			//temporary message
			comboPort.setItems(new String[]{LOADING_MESSAGE});
			comboPort.select(0);
			refreshButton.setEnabled(false);
			comboPort.setEnabled(false);
			PneLibrary.reEnumerateAllPortTypes(arch, networkCardIP, update);
			
			// Captured while the port combo still shows the loading placeholder.
			previousComboInterface = comboInterface.getText();
			previousComboPort = comboPort.getText();
			
			//load advanced options settings
			if(arch instanceof FlashArchitecture)
				advProgrammingOptions.loadSettings(config, header);

		} catch (CoreException e) {
			System.err.println(e);
		}

	}

	/**
	 * Writes the same keys that loadSettings reads, under the same header prefix. The port number
	 * is the selected index plus the interface's minimum port, so index 2 with minimum 1 stores 3.
	 */
	public void saveSettings(ILaunchConfigurationWorkingCopy config, String header)
			throws PrefException {

		HardwareInterface hardwareInterface = arch
				.getHardwareInterface(comboInterface.getText());
		// Set Port
		config.setAttribute(
				header + "STARTUP_PORT",
				String.format("%d", comboPort.getSelectionIndex()
						+ hardwareInterface.getPortMin()));
		// Set Interface
		config.setAttribute(header + "STARTUP_interface_selection",
				Integer.toString(hardwareInterface.getInterfaceID()));
		// The short descriptions are read by the port combo's selected index, so that index picks
		// the description matching the selected port.
		String[] shortDescs = PneLibrary.getShortDescs(hardwareInterface);
		String deviceName = "";
		if (shortDescs.length != 0) {
			deviceName = shortDescs[comboPort.getSelectionIndex()];
		}
		// For network interfaces, a ticked Specify IP replaces the enumerated description as the
		// target address in both IP keys.
		if (hardwareInterface instanceof NetworkInterface) {
			if (specifyIPButton.getSelection()) {
				config.setAttribute(header + "PORT_IP", specifyIPText.getText());
				config.setAttribute(header + "STARTUP_IP", specifyIPText.getText());

			} else {
				config.setAttribute(header + "PORT_IP", deviceName);
				config.setAttribute(header + "STARTUP_IP", deviceName);

			}
		}
		// Set specifyIP
		if (hardwareInterface instanceof NetworkInterface
				&& specifyIPButton.getSelection())
			config.setAttribute(header + "STARTUP_PORT_NAME_STRING",
					specifyIPText.getText());
		else {
			config.setAttribute(header + "STARTUP_PORT_NAME_STRING", deviceName);
		}

		// The checkbox states are saved whatever interface is selected, so switching back to a
		// network interface later restores them.
		if (specifyIPButton.getSelection()) {
			config.setAttribute(header + "STARTUP_SPECIFY_IP_ENABLED", "1");

		} else {
			config.setAttribute(header + "STARTUP_SPECIFY_IP_ENABLED", "0");
		}
		config.setAttribute(header + "STARTUP_SPECIFY_IP", specifyIPText.getText());

		if (specifyNetworkCardButton.getSelection()) {
			config.setAttribute(header + "STARTUP_SPECIFY_NETWORKCARD_ENABLED",
					"1");
		} else {
			config.setAttribute(header + "STARTUP_SPECIFY_NETWORKCARD_ENABLED",
					"0");
		}

		config.setAttribute(header + "STARTUP_SPECIFY_NETWORKCARD",
				specifyNetworkCardText.getText());

		
		if(arch instanceof FlashArchitecture)
			advProgrammingOptions.saveSettings(config,header);

	}

	private boolean isIP(String in) {
		if (in
				.matches("^[\\d]{1,3}\\.[\\d]{1,3}\\.[\\d]{1,3}\\.[\\d]{1,3}$")) {
			String[] octets = in.split("\\.");
			for (String octet : octets) {
				if (octets.length != 4) {
					return false;
				}
				int num = Integer.parseInt(octet);
				if (num < 0 || num > 255) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Opens event.text in a browser, first through java.awt.Desktop by reflection. If that throws,
	 * it uses a fallback chosen from os.name, and any failure there is reported in a message box
	 * on comp's shell.
	 */
	Listener openUrl = new Listener() {

		public void handleEvent(Event event) {

			String osName = System.getProperty("os.name");
			String url = event.text;
			String[] browsers = { "google-chrome", "firefox", "opera",
					"epiphany", "konqueror", "conkeror", "midori", "kazehakase",
					"mozilla" };
			try {
				Class<?> desktop = Class.forName("java.awt.Desktop");
				desktop.getDeclaredMethod("browse", URI.class).invoke(
						desktop.getDeclaredMethod("getDesktop").invoke(null),
						URI.create(url));
			} catch (Exception e) {
				try {
					if (osName.startsWith("Mac OS")) {
						Class<?> fileMgr = Class
								.forName("com.apple.eio.FileManager");
						fileMgr.getDeclaredMethod("openURL", String.class)
								.invoke(null, url);
					} else if (osName.startsWith("Windows")) {
						Runtime.getRuntime().exec(
								"rundll32 url.dll,FileProtocolHandler " + url);
					} else { // assume Unix or Linux
						String browser = null;
						// On other systems each candidate is probed with which, and the first one
						// that prints output is launched with the URL. Because browser is assigned
						// inside the exec call, later candidates are not started.
						for (String b : browsers)
							if (browser == null
									&& Runtime.getRuntime()
											.exec(new String[] { "which", b })
											.getInputStream().read() != -1)
								Runtime.getRuntime().exec(
										new String[] { browser = b, url });
						// If no candidate is found, an exception listing the candidates is raised,
						// so the message box shows what was tried.
						if (browser == null)
							throw new Exception(Arrays.toString(browsers));
					}
				} catch (Exception e2) {
					MessageBox mb = new MessageBox(comp.getShell());
					mb.setMessage("Error attempting to launch web browser"
							+ "\n" + e2.toString());
					mb.open();
				}
			}
		}
	};

	/**
	 * Callback passed to reEnumerateAllPortTypes. The disposal check stops it from touching
	 * widgets after the composite has been disposed, which SWT would reject with an exception.
	 */
	Runnable update = new Runnable() {
		@Override
		public void run() {
			if(comp!=null && !comp.isDisposed())
			{			
				fillAvailablePorts(arch.getHardwareInterface(comboInterface.getText()));
				// Refresh is enabled before the port combo state is computed, because that rule
				// reads refreshButton.isEnabled.
				refreshButton.setEnabled(true);

				String selectedInterface = comboInterface.getText();
				HardwareInterface selectedHardwareInterface = arch
						.getHardwareInterface(selectedInterface);
				boolean isNetworkInterface = selectedHardwareInterface instanceof NetworkInterface;
	
				boolean doSpecifyIP = (isNetworkInterface && specifyIPButton.getSelection());
				comboPort.setEnabled(!doSpecifyIP
						&& refreshButton.isEnabled());
			}
		}
	};

	/**
	 * Exposes the widget itself, so callers can add listeners or read its state directly.
	 */
	public Combo getComboInterface() {
		return comboInterface;
	}
	
	public Combo getComboPort(){
		return comboPort;
	}
	
	public Button getSpecifyIPButton()
	{
		return specifyIPButton;
	}
	
	public Text getSpecifyIPText()
	{
		return specifyIPText;
	}
	
	public Button getSpecifyNetworkCardButton()
	{
		return specifyNetworkCardButton;
	}  
	
	public Text getSpecifyNetworkCardText()
	{
		return specifyNetworkCardText;
	}
}
