/*
 * Builds the debug connection settings panel for one architecture: a connection group, plus
 * additional, power and shift-speed groups that exist only when the architecture reports the
 * matching capability. Listeners on the connection group's interface and port combos show, enable
 * or refresh the other groups for the chosen hardware, and for a multi-type interface also for the
 * type that belongs to the chosen port. Listeners on the power and frequency widgets pass each
 * edited value, keyed by the LCF header of the current interface or port type, to that group's
 * buffered setters. loadSettings and saveSettings hand the configuration and header to every group
 * that exists, with the connection group first because the other steps read its combo texts.
 */
package com.pridefen.mcu.debug.connections.pne;

import com.freescale.cdt.debug.cw.core.ui.publicintf.AbstractPhysicalConnectionPanel;
import com.freescale.cdt.debug.cw.core.ui.publicintf.ISettingsListener;
import com.freescale.cdt.debug.cw.core.ui.settings.PrefException;
import com.freescale.cdt.debug.cw.mcu.common.publicintf.ICWGdiInitializationData;
import com.pridefen.mcu.debug.connections.architectures.Architecture;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.Cyclone;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.HardwareInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.MultiTypeInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.MultiTypeInterface.InterfaceType;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.PowerInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.ShiftFrequencyInterface;
import com.pridefen.mcu.debug.connections.pne.widget.AdditionalGroup;
import com.pridefen.mcu.debug.connections.pne.widget.ConnectionGroup;
import com.pridefen.mcu.debug.connections.pne.widget.PowerGroup;
import com.pridefen.mcu.debug.connections.pne.widget.ShiftSpeedGroup;

import java.util.LinkedHashMap;
import java.util.UUID;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Base connection panel combining the connection, power, shift speed and
 * additional settings groups for an architecture.
 */
public abstract class PneConnectionPanel extends AbstractPhysicalConnectionPanel implements ICWGdiInitializationData {
	public static final String Hc08GdiWrapperLib = PneConfig.PneConnectionPanel_GdiWrapperLib;
	/**
	 * Architecture given to the constructor; every listener looks up the selected hardware through
	 * it by the interface combo text.
	 */
	protected Architecture arch;
	protected ISettingsListener mListener;

	/**
	 * Only connectionGroup is always created. The other three stay null when the architecture
	 * lacks the capability, so every use outside their own creation block is guarded by a null
	 * check.
	 */
	private ConnectionGroup connectionGroup;
	private PowerGroup powerGroup;
	private AdditionalGroup additionalGroup;
	private ShiftSpeedGroup shiftSpeedGroup;

	/**
	 * Set to true by the first loadSettings call and not cleared anywhere in this class.
	 */
	private boolean triggerMListener = false;

	protected PneConnectionPanel(ISettingsListener listener, Composite parent, int swtstyle, String connectionTypeId, Architecture architecture) {
		super(listener, parent, swtstyle, connectionTypeId);

		this.mListener = listener;
		this.arch = architecture;

		setLayout(new GridLayout());

		// Created first because the listeners registered below on the other groups read the
		// interface and port combos it owns.
		connectionGroup = new ConnectionGroup(this, architecture);

		// The additional group is built when any one of these four capabilities is present, not
		// only for trace.
		if (architecture.canHaveTraceDependingOnInterface()
			|| architecture.hasSWD()
			|| architecture.requiresFlashMassErase()
			|| architecture.hasSIBDCSupport()) {

			additionalGroup = new AdditionalGroup(this, arch);

			// An empty port or the loading text means no port is usable yet, so the trace widgets
			// are left as they are. A real port shows the group and enables the trace controls
			// only if the selected hardware can provide trace.
			connectionGroup.getComboPort().addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					String selectedInterface = connectionGroup.getComboInterface().getText();
					String selectedPort = connectionGroup.getComboPort().getText();
					if (!selectedPort.equals("") && !selectedPort.equals(ConnectionGroup.LOADING_MESSAGE)) {
						additionalGroup.setVisible(true);
						additionalGroup.getTraceBufferCombo().setEnabled(arch.getHardwareInterface(selectedInterface).canProvideTrace());
						additionalGroup.getTraceBufferSizeLabel().setEnabled(arch.getHardwareInterface(selectedInterface).canProvideTrace());
					} else {
						if (selectedPort.equals(ConnectionGroup.LOADING_MESSAGE)) {
							boolean isPowerIf = arch.getHardwareInterface(selectedInterface) instanceof PowerInterface;
							boolean isCyclone = arch.getHardwareInterface(selectedInterface) instanceof Cyclone;

							if (isCyclone) {
								isPowerIf = isPowerIf && ((Cyclone) arch.getHardwareInterface(selectedInterface)).canProvidePower();
							}

							// The check runs when the event fires, not at registration, so it sees
							// the power group that is created later in this constructor.
							if (powerGroup != null) {
								powerGroup.load(isPowerIf);
							}
						}
					}
				}
			});


			//Add button listeners
			if (architecture.hasSWD()) {
				// Both this listener and the button listener below recompute the warning. The
				// warning shows only when SWD is ticked and the hardware needs an adapter;
				// hardware without SWD leaves the current warning state untouched.
				connectionGroup.getComboInterface().addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						String selectedInterface = connectionGroup.getComboInterface().getText();
						HardwareInterface hw = arch.getHardwareInterface(selectedInterface);
						if (hw.hasSWD()) {
							additionalGroup.warnSWD(additionalGroup.getSwdButton().getSelection() && hw.requiresSWDAdapter());
						}
					}
				});

				additionalGroup.getSwdButton().addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						String selectedInterface = connectionGroup.getComboInterface().getText();
						HardwareInterface hw = arch.getHardwareInterface(selectedInterface);
						if (hw.hasSWD()) {
							additionalGroup.warnSWD(additionalGroup.getSwdButton().getSelection() && hw.requiresSWDAdapter());
						}
					}
				});

			}
		}

		//power interface check
		boolean found = false;
		// Decides whether a power group is needed. A multi-type interface counts if any of its
		// interface types is a PowerInterface. The break only leaves the inner loop, but found
		// stays true. Any other interface counts if it is a PowerInterface, except that a Cyclone
		// must also report canProvidePower. For example, an architecture whose only PowerInterface
		// is a Cyclone that cannot provide power gets no power group.
		for (HardwareInterface hw : architecture.getHardwareInterfaces()) {
			if (hw instanceof MultiTypeInterface) {
				for (InterfaceType iface : ((MultiTypeInterface) hw).getInterfaceTypes()) {
					if (iface instanceof PowerInterface) {
						found = true;
						break;
					}
				}
			} else {
				boolean isPowerIf = hw instanceof PowerInterface;
				boolean isCyclone = hw instanceof Cyclone;

				if (isCyclone) {
					isPowerIf = isPowerIf && ((Cyclone) hw).canProvidePower();
				}

				if (isPowerIf) {
					found = true;
					break;
				}
			}
		}

		if (found) {
			powerGroup = new PowerGroup(this, architecture);
		}

		if (powerGroup != null) {
			// Multi-type hardware is skipped here because its power settings depend on the chosen
			// port, which the port listener below handles. Single hardware enables the group and
			// loads its values from the interface, or disables the group.
			connectionGroup.getComboInterface().addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					String selectedInterface = connectionGroup.getComboInterface().getText();
					HardwareInterface hw = arch.getHardwareInterface(selectedInterface);
					if (!(hw instanceof MultiTypeInterface)) {
						boolean isPowerIf = hw instanceof PowerInterface;
						boolean isCyclone = hw instanceof Cyclone;

						if (isCyclone) {
							isPowerIf = isPowerIf && ((Cyclone) hw).canProvidePower();
						}

						if (isPowerIf) {
							powerGroup.enable(true);
							powerGroup.update((PowerInterface) hw);
						} else {
							powerGroup.enable(false);
						}
					}
				}
			});


			connectionGroup.getComboPort().addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					String selectedInterface = connectionGroup.getComboInterface().getText();
					String selectedPort = connectionGroup.getComboPort().getText();
					if (!selectedPort.equals("") && !selectedPort.equals(ConnectionGroup.LOADING_MESSAGE)) {
						boolean isPowerIf = arch.getHardwareInterface(selectedInterface) instanceof PowerInterface;
						boolean isCyclone = arch.getHardwareInterface(selectedInterface) instanceof Cyclone;

						if (isCyclone) {
							isPowerIf = isPowerIf && ((Cyclone) arch.getHardwareInterface(selectedInterface)).canProvidePower();
						}

						// Visibility follows the interface itself. For multi-type hardware the
						// enabled state then follows the PowerInterface type mapped to the port.
						powerGroup.setVisible(isPowerIf);

						if (arch.getHardwareInterface(selectedInterface) instanceof MultiTypeInterface) {
							MultiTypeInterface hw = (MultiTypeInterface) arch.getHardwareInterface(selectedInterface);

							InterfaceType interfaceType = hw.getInterfaceType(selectedPort);
							if (interfaceType instanceof PowerInterface) {
								powerGroup.enable(true);
								powerGroup.update((PowerInterface) interfaceType);
							} else {
								powerGroup.enable(false);
							}
						}
					} else {
						if (selectedPort.equals(ConnectionGroup.LOADING_MESSAGE)) {
							boolean isPowerIf = arch.getHardwareInterface(selectedInterface) instanceof PowerInterface;
							boolean isCyclone = arch.getHardwareInterface(selectedInterface) instanceof Cyclone;

							if (isCyclone) {
								isPowerIf = isPowerIf && ((Cyclone) arch.getHardwareInterface(selectedInterface)).canProvidePower();
							}

							// While ports are loading, the group shows a loading state that
							// reflects whether the interface can supply power.
							powerGroup.load(isPowerIf);
						}
					}
				}
			});

			//Add button listeners
			powerGroup.getPowerCombo().addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					// A negative index means the text matches no entry, for example while the
					// combo is being refilled, so nothing is buffered.
					if (powerGroup.getPowerCombo().getSelectionIndex() >= 0) {
						String selectedInterface = connectionGroup.getComboInterface().getText();
						String selectedPort = connectionGroup.getComboPort().getText();
						HardwareInterface hw = arch.getHardwareInterface(selectedInterface);

						//Multi interfaces
						if (hw instanceof MultiTypeInterface) {
							MultiTypeInterface miHw = (MultiTypeInterface) hw;

							InterfaceType interfaceType = miHw.getInterfaceType(selectedPort);

							if (interfaceType instanceof PowerInterface) {
								LinkedHashMap<Integer, String> voltages = ((PowerInterface) interfaceType).getVoltages();
								String powerSelection = powerGroup.getPowerCombo().getText();
								// The combo holds voltage labels, so the key is found by scanning
								// the map for the label that equals the combo text. If key 2 maps
								// to the label shown, 2 is buffered. A label with no matching
								// entry buffers nothing.
								for (int val : voltages.keySet())
									if (voltages.get(val).equals(powerSelection)) {
										powerGroup.setBufferedPowerSelection(((PowerInterface) interfaceType).getPowerSelectionLCFHeader(), val);
										break;
									}
							}
						}

						//Single interface
						boolean isPowerIf = hw instanceof PowerInterface;
						boolean isCyclone = hw instanceof Cyclone;

						if (isCyclone) {
							isPowerIf = isPowerIf && ((Cyclone) hw).canProvidePower();
						}
						
						if(isPowerIf)
						{
							LinkedHashMap<Integer, String> voltages = ((PowerInterface) hw).getVoltages();
							String powerSelection = powerGroup.getPowerCombo().getText();
							for (int val : voltages.keySet())
								if (voltages.get(val).equals(powerSelection)) 
								{
									powerGroup.setBufferedPowerSelection(((PowerInterface) hw).getPowerSelectionLCFHeader(), val);
									break;
								}
						}
					}
				}
			});

			powerGroup.getPowerUpDelayText().addFocusListener(new FocusAdapter() {
				// Holds the text seen when the field gained focus, so a rejected edit can be put
				// back.
				private String buffer = "";

				public void focusGained(FocusEvent e) {
					buffer = powerGroup.getPowerUpDelayText().getText();
				}

				public void focusLost(FocusEvent e) {
					String selectedInterface = connectionGroup.getComboInterface().getText();
					String selectedPort = connectionGroup.getComboPort().getText();
					HardwareInterface hw = arch.getHardwareInterface(selectedInterface);
					// The delay text is parsed on every focus loss; text that is not a number, such
					// as an emptied field, is replaced by the delay shown before, which stays
					// buffered.
					int powerUpDelay;
					try {
						// parseInt also rejects values beyond the int range, such as
						// "99999999999". A leading minus sign is accepted, so "-5" is buffered as
						// -5.
						powerUpDelay = Integer.parseInt(powerGroup.getPowerUpDelayText().getText());
					} catch (NumberFormatException ex) {
						powerGroup.getPowerUpDelayText().setText(buffer);
						return;
					}

					// The value goes under the port type's header for multi-type hardware and
					// under the interface's own header for a single power interface. Both checks
					// run, so an object that is both is buffered twice, with its own header last.
					if (hw instanceof MultiTypeInterface) {
						MultiTypeInterface miHw = (MultiTypeInterface) hw;

						InterfaceType interfaceType = miHw.getInterfaceType(selectedPort);
						if (interfaceType instanceof PowerInterface)
							powerGroup.setBufferedPowerUpDelay(((PowerInterface) interfaceType).getPowerUpDelayLCFHeader(), powerUpDelay);
					}

					//Single interface
					boolean isPowerIf = hw instanceof PowerInterface;
					boolean isCyclone = hw instanceof Cyclone;

					if (isCyclone) {
						isPowerIf = isPowerIf && ((Cyclone)hw).canProvidePower();
					}
					
					if(isPowerIf) {
						powerGroup.setBufferedPowerUpDelay(((PowerInterface)hw).getPowerUpDelayLCFHeader(), powerUpDelay);
					}
				}
			});

			powerGroup.getPowerDownDelayText().addFocusListener(new FocusAdapter() {
				// Restore buffer for the power-down field, filled on focus gain like the power-up
				// one.
				private String buffer = "";

				public void focusGained(FocusEvent e) {
					buffer = powerGroup.getPowerDownDelayText().getText();
				}

				public void focusLost(FocusEvent e) {
					String selectedInterface = connectionGroup.getComboInterface().getText();
					String selectedPort = connectionGroup.getComboPort().getText();
					HardwareInterface hw = arch.getHardwareInterface(selectedInterface);
					int powerDownDelay;
					try {
						// Same rule as the power-up delay. If the field held "100" and was edited
						// to "10a", losing focus puts back "100" and nothing is buffered.
						powerDownDelay = Integer.parseInt(powerGroup.getPowerDownDelayText().getText());
					} catch (NumberFormatException ex) {
						powerGroup.getPowerDownDelayText().setText(buffer);
						return;
					}

					if (hw instanceof MultiTypeInterface) {
						MultiTypeInterface miHw = (MultiTypeInterface) hw;

						InterfaceType interfaceType = miHw.getInterfaceType(selectedPort);
						if (interfaceType instanceof PowerInterface)
							powerGroup.setBufferedPowerDownDelay(((PowerInterface) interfaceType).getPowerDownDelayLCFHeader(), powerDownDelay);
					}

					boolean isPowerIf = hw instanceof PowerInterface;
					boolean isCyclone = hw instanceof Cyclone;

					if (isCyclone) {
						isPowerIf = isPowerIf && ((Cyclone)hw).canProvidePower();
					}
					
					if(isPowerIf) {
						powerGroup.setBufferedPowerDownDelay(((PowerInterface)hw).getPowerDownDelayLCFHeader(), powerDownDelay);
					}
				}
			});

			powerGroup.getPowerOnButton().addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					String selectedInterface = connectionGroup.getComboInterface().getText();
					String selectedPort = connectionGroup.getComboPort().getText();
					HardwareInterface hw = arch.getHardwareInterface(selectedInterface);
					// The button's checked state is buffered as the provide-power value, using the
					// same port-type-then-interface header choice as the delay fields.
					boolean power = powerGroup.getPowerOnButton().getSelection();

					if (hw instanceof MultiTypeInterface) {
						MultiTypeInterface miHw = (MultiTypeInterface) hw;

						InterfaceType interfaceType = miHw.getInterfaceType(selectedPort);
						if (interfaceType instanceof PowerInterface)
							powerGroup.setBufferedProvidePower(((PowerInterface) interfaceType).getProvidePowerLCFHeader(), power);
					}

					boolean isPowerIf = hw instanceof PowerInterface;
					boolean isCyclone = hw instanceof Cyclone;

					if (isCyclone) {
						isPowerIf = isPowerIf && ((Cyclone)hw).canProvidePower();
					}
					
					if(isPowerIf) {
						powerGroup.setBufferedProvidePower(((PowerInterface)hw).getProvidePowerLCFHeader(), power);
					}
				}
			});

			powerGroup.getPowerOffButton().addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					String selectedInterface = connectionGroup.getComboInterface().getText();
					String selectedPort = connectionGroup.getComboPort().getText();
					HardwareInterface hw = arch.getHardwareInterface(selectedInterface);
					// Stores the checked state of this button as the power-off-on-exit value.
					boolean power = powerGroup.getPowerOffButton().getSelection();

					if (hw instanceof MultiTypeInterface) {
						MultiTypeInterface miHw = (MultiTypeInterface) hw;

						InterfaceType interfaceType = miHw.getInterfaceType(selectedPort);
						if (interfaceType instanceof PowerInterface)
							powerGroup.setBufferedPowerOffOnExit(((PowerInterface) interfaceType).getPowerOffOnExitLCFHeader(), power);
					}

					boolean isPowerIf = hw instanceof PowerInterface;
					boolean isCyclone = hw instanceof Cyclone;

					if (isCyclone) {
						isPowerIf = isPowerIf && ((Cyclone)hw).canProvidePower();
					}
					
					if(isPowerIf) {
						powerGroup.setBufferedPowerOffOnExit(((PowerInterface)hw).getPowerOffOnExitLCFHeader(), power);
					}
				}
			});
		}


		if (architecture.hasShiftFrequencySupport()) {
			shiftSpeedGroup = new ShiftSpeedGroup(this, architecture);

			// The shiftSpeedGroup null test always passes here, because this listener is only
			// added after the group exists.
			connectionGroup.getComboInterface().addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {

					String selectedInterface = connectionGroup.getComboInterface().getText();
					HardwareInterface hw = arch.getHardwareInterface(selectedInterface);

					if (hw instanceof ShiftFrequencyInterface && shiftSpeedGroup != null) {

						shiftSpeedGroup.update((ShiftFrequencyInterface)hw);
					}
				}
			});


			connectionGroup.getComboPort().addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					String selectedPort = connectionGroup.getComboPort().getText();

					// For multi-type hardware the frequency list follows the type of the chosen
					// port. A single ShiftFrequencyInterface is refreshed by the interface
					// listener above instead.
					if (!selectedPort.equals("") && !selectedPort.equals(ConnectionGroup.LOADING_MESSAGE)) {
						shiftSpeedGroup.setVisible(true);

						String selectedInterface = connectionGroup.getComboInterface().getText();

						if (arch.getHardwareInterface(selectedInterface) instanceof MultiTypeInterface) {
							MultiTypeInterface hw = (MultiTypeInterface) arch.getHardwareInterface(selectedInterface);

							InterfaceType interfaceType = hw.getInterfaceType(selectedPort);
							if (interfaceType instanceof ShiftFrequencyInterface) {
								shiftSpeedGroup.update((ShiftFrequencyInterface)interfaceType);
							}
						}
					}
				}
			});

			//Add button listeners
			shiftSpeedGroup.getComboFreq().addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					//check valid index
					if (shiftSpeedGroup.getComboFreq().getSelectionIndex() >= 0) {
						String selectedInterface = connectionGroup.getComboInterface().getText();
						String selectedPort = connectionGroup.getComboPort().getText();
						HardwareInterface hw = arch.getHardwareInterface(selectedInterface);

						//Multi interfaces
						if (hw instanceof MultiTypeInterface) {
							MultiTypeInterface miHw = (MultiTypeInterface) hw;

							InterfaceType interfaceType = miHw.getInterfaceType(selectedPort);

							if (interfaceType instanceof ShiftFrequencyInterface) {
								// The buffered value is the combo's selection index, not its text.
								// For example, picking the third entry buffers 2 under the type's
								// LCF header.
								shiftSpeedGroup.setBufferedFreq(((ShiftFrequencyInterface)interfaceType).getLCFHeader(), shiftSpeedGroup.getComboFreq().getSelectionIndex());
							}
						}

						//Single interface
						if (hw instanceof ShiftFrequencyInterface) {
							shiftSpeedGroup.setBufferedFreq(((ShiftFrequencyInterface) hw).getLCFHeader(), shiftSpeedGroup.getComboFreq().getSelectionIndex());
						}
					}
				}
			});

		}

		// Sizes the panel after all the optional groups have been added.
		this.pack();
	}

	/**
	 * The launch attribute name of a section, under this panel's attribute base.
	 */
	protected abstract String pneHeader(String section);

	public static void debug(String msg) {
	}

	@Override
	public void loadSettings(ILaunchConfiguration config, String header) {
		// Must run first, since the hardware and port lookups below read the combo texts it
		// restores.
		connectionGroup.loadSettings(config, header);

		//Initialize loading combos based on load configuration if available
		String selectedInterface = connectionGroup.getComboInterface().getText();
		HardwareInterface hw = arch.getHardwareInterface(selectedInterface);

		String selectedPort = connectionGroup.getComboPort().getText();
		MultiTypeInterface miHw = null;
		InterfaceType interfaceType = null;

		if (hw instanceof MultiTypeInterface) {
			miHw = (MultiTypeInterface) hw;
			// interfaceType stays null for single hardware; instanceof on null is false, so the
			// checks below fall through to the hardware itself.
			interfaceType = miHw.getInterfaceType(selectedPort);
		}

		//Load the combos based on the load configuration
		if (powerGroup != null) {
			// The groups load stored values before update refreshes their choices. A port type
			// that supports power takes priority over the interface, and a Cyclone is used only if
			// it can provide power.
			powerGroup.loadSettings(config, header);
			boolean isPowerIf = hw instanceof PowerInterface;
			boolean isCyclone = hw instanceof Cyclone;

			if (isCyclone) {
				isPowerIf = isPowerIf && ((Cyclone) hw).canProvidePower();
			}

			if (interfaceType instanceof PowerInterface) {
				powerGroup.update((PowerInterface) interfaceType);
			} else if (isPowerIf) {
				powerGroup.update((PowerInterface) hw);
			}
		}

		if (shiftSpeedGroup != null) {
			// Same precedence for the frequency list: the port's type first, then the interface.
			shiftSpeedGroup.loadSettings(config, header);
			if (interfaceType instanceof ShiftFrequencyInterface) {
				shiftSpeedGroup.update((ShiftFrequencyInterface) interfaceType);
			} else if (hw instanceof ShiftFrequencyInterface) {
				shiftSpeedGroup.update((ShiftFrequencyInterface) hw);
			}
		}

		if (additionalGroup != null) {
			// Unlike the other groups, this one also receives the architecture when loading and
			// saving.
			additionalGroup.loadSettings(config, header, arch);
		}

		if (!triggerMListener) {
			triggerMListener = true;
		}
	}

	@Override
	public void saveSettings(ILaunchConfigurationWorkingCopy config, String header) throws PrefException {
		// Each group writes only its own attributes under the shared header. Absent groups write
		// nothing.
		connectionGroup.saveSettings(config, header);

		if (powerGroup != null) {
			powerGroup.saveSettings(config, header);
		}

		if (shiftSpeedGroup != null) {
			shiftSpeedGroup.saveSettings(config, header);
		}

		if (additionalGroup != null) {
			additionalGroup.saveSettings(config, header, arch);
		}

		//Assign a UUID to the configuration if it has none yet
		try {
			// A missing UUID attribute reads as an empty string, so a configuration gets a random
			// UUID on its first save and keeps it on later saves. A CoreException is swallowed and
			// the configuration is saved without one.
			String uuid = IPEKeys.getLCFValue(config, header + "UUID", "");
			if (uuid.length() == 0) {
				config.setAttribute(header + "UUID", UUID.randomUUID().toString());			
			}
		} catch (CoreException e) {}

		// These eight download preferences are set to false on every save, replacing any value
		// already stored in the configuration.
		config.setAttribute("com.freescale.cdt.debug.cw.CW_SHADOWED_PREF.Embedded Download.IVconstant", false);
		config.setAttribute("com.freescale.cdt.debug.cw.CW_SHADOWED_PREF.Embedded Download.IVexecutable", false);
		config.setAttribute("com.freescale.cdt.debug.cw.CW_SHADOWED_PREF.Embedded Download.IVinitialized", false);
		config.setAttribute("com.freescale.cdt.debug.cw.CW_SHADOWED_PREF.Embedded Download.IVuninitialized", false);
		config.setAttribute("com.freescale.cdt.debug.cw.CW_SHADOWED_PREF.Embedded Download.SVconstant", false);
		config.setAttribute("com.freescale.cdt.debug.cw.CW_SHADOWED_PREF.Embedded Download.SVexecutable", false);
		config.setAttribute("com.freescale.cdt.debug.cw.CW_SHADOWED_PREF.Embedded Download.SVinitialized", false);
		config.setAttribute("com.freescale.cdt.debug.cw.CW_SHADOWED_PREF.Embedded Download.SVuninitialized", false);
	}

	@Override
	public String GetConfigFile() {
		return "";
	}
}
