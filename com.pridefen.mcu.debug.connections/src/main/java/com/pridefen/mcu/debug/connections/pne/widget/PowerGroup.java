/*
 * Builds an SWT group of power-control widgets and keeps per-interface power settings in five maps
 * keyed by launch-configuration attribute headers. The constructor fills those maps with the
 * defaults of every power interface in the architecture, whether listed directly or inside a
 * multi-type interface, and then lays out the widgets. loadSettings replaces buffered values with
 * values read from a launch configuration under a prefix, update copies one interface's buffered
 * values into the widgets, and saveSettings writes every buffered value back as a string. Widget
 * edits reach the maps only through the public setters. enable, load and setVisible switch the
 * group between shown, hidden and excluded layout states.
 */
package com.pridefen.mcu.debug.connections.pne.widget;

import com.freescale.cdt.debug.cw.core.ui.settings.PrefException;
import com.pridefen.mcu.debug.connections.architectures.Architecture;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.HardwareInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.MultiTypeInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.MultiTypeInterface.InterfaceType;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.PowerInterface;
import com.pridefen.mcu.debug.connections.pne.IPEKeys;

import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;

public class PowerGroup {

	/**
	 * Title of the group box, also used as its visible heading.
	 */
	private static final String HARDWARE_INTERFACE_POWER_CONTROL_VOLTAGE_POWER_OUT_JACK = 
		"Hardware Interface Power Control (Voltage --> Power-Out Jack)"; //$NON-NLS-1$
	
	/**
	 * The widgets are public fields and are also returned by the getters below, so callers can
	 * read or attach listeners to them directly.
	 */
	public Text powerUpDelayText;
	public Text powerDownDelayText;

	public Button providePowerToButton;
	public Button powerOffTargetButton;
	public Combo powerCombo;

	public Group powerGroup;

	public Label regulatorOutputVoltageLabel;
	public Label powerDownDelayLabel;
	public Label powerUpDelayLabel;
	public Label msLabel1;
	public Label msLabel2;

	/**
	 * Written by enable and load; load always resets it to false, which is why load leaves every
	 * control hidden.
	 */
	private boolean isVisible = false;

	//Information kept for save/apply GUI operations
	public String previousPowerCombo = "";
	/**
	 * Snapshot fields for callers doing apply/revert comparisons; of these, only
	 * previousPowerCombo is assigned in this class, in loadSettings.
	 */
	public String previousPowerUpDelay = "";
	public String previousPowerDownDelay = "";
	public boolean previousPowerToButton;
	public boolean previousPowerOffTargetButton;

	/**
	 * Each map goes from an attribute header (the suffix appended to the caller's prefix) to the
	 * buffered value. If two interfaces report the same header, the later put wins, so they share
	 * one setting.
	 */
	private HashMap<String, Integer> bufferedPowerUpDelay = new HashMap<String, Integer>();
	private HashMap<String, Integer> bufferedPowerDownDelay = new HashMap<String, Integer>();
	private HashMap<String, Boolean> bufferedProvidePower = new HashMap<String, Boolean>();
	private HashMap<String, Boolean> bufferedPowerOffOnExit = new HashMap<String, Boolean>();
	/**
	 * Holds the integer key into an interface's voltage map, not the voltage label; it has entries
	 * only for interfaces that report voltages.
	 */
	private HashMap<String, Integer> bufferedPowerSelection = new HashMap<String, Integer>();
	
	public PowerGroup(Composite comp, Architecture architecture) {
		GridData gd;

		// Seeds the buffers with defaults so that update and saveSettings have a value for every
		// header even before any configuration is loaded.
		for (HardwareInterface hardwareInterface : architecture.getHardwareInterfaces()) {
			if (hardwareInterface instanceof MultiTypeInterface) {
				// A multi-type interface can expose several sub-types; only those that are power
				// interfaces contribute headers.
				for (InterfaceType interfaceType : ((MultiTypeInterface) hardwareInterface).getInterfaceTypes()) {
					if (interfaceType instanceof PowerInterface) {
						PowerInterface powerInterface = (PowerInterface) interfaceType;
						bufferedPowerUpDelay.put(powerInterface.getPowerUpDelayLCFHeader(), powerInterface
								.getDefaultPowerUpDelay());
						bufferedPowerDownDelay.put(powerInterface.getPowerDownDelayLCFHeader(), powerInterface
								.getDefaultPowerDownDelay());
						bufferedProvidePower.put(powerInterface.getProvidePowerLCFHeader(), powerInterface
								.getDefaultProvidePower());
						bufferedPowerOffOnExit.put(powerInterface.getPowerOffOnExitLCFHeader(), powerInterface
								.getDefaultPowerOffOnExit());
						// Without a voltage map there is no selection header to buffer, so
						// getBufferedPowerSelection must not be called with that interface's
						// header.
						if (powerInterface.getVoltages() != null) {
							bufferedPowerSelection.put(powerInterface.getPowerSelectionLCFHeader(), powerInterface
									.getDefaultPowerSelection());
						}
					}
				}
			} else if (hardwareInterface instanceof PowerInterface) {
				PowerInterface powerInterface = (PowerInterface) hardwareInterface;
				bufferedPowerUpDelay.put(powerInterface.getPowerUpDelayLCFHeader(), powerInterface
						.getDefaultPowerUpDelay());
				bufferedPowerDownDelay.put(powerInterface.getPowerDownDelayLCFHeader(), powerInterface
						.getDefaultPowerDownDelay());
				bufferedProvidePower.put(powerInterface.getProvidePowerLCFHeader(), powerInterface
						.getDefaultProvidePower());
				bufferedPowerOffOnExit.put(powerInterface.getPowerOffOnExitLCFHeader(), powerInterface
						.getDefaultPowerOffOnExit());
				if (powerInterface.getVoltages() != null) {
					bufferedPowerSelection.put(powerInterface.getPowerSelectionLCFHeader(), powerInterface
							.getDefaultPowerSelection());
				}
			}
		}

		// Lets the group stretch horizontally and vertically inside the parent; enable and load
		// later cast this same GridData back and mutate it.
		gd = new GridData(SWT.FILL, SWT.BEGINNING, true, true);

		// Power GROUP
		powerGroup = new Group(comp, SWT.NONE);
		powerGroup
				.setText(HARDWARE_INTERFACE_POWER_CONTROL_VOLTAGE_POWER_OUT_JACK);
		// Five columns, filled in creation order: row one is the provide-power checkbox, voltage
		// label, power-down label, its text and "ms"; row two is the power-off checkbox, voltage
		// combo, power-up label, its text and "ms". Reordering the constructor reshuffles this
		// grid.
		powerGroup.setLayout(new GridLayout(5, false));
		powerGroup.setLayoutData(gd);

		// Power On Checkbox
		providePowerToButton = new Button(powerGroup, SWT.CHECK);
		providePowerToButton.setText("Provide power to target");

		providePowerToButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			}
		});

		// Add the information decoration
		FieldDecorationRegistry registry = FieldDecorationRegistry.getDefault();
		  FieldDecoration fieldDecoration = registry.getFieldDecoration(FieldDecorationRegistry.DEC_INFORMATION);
		  // Places the standard information icon at the top right of the checkbox to signal that
		  // hovering shows a note.
		  ControlDecoration info = new ControlDecoration(providePowerToButton, SWT.TOP | SWT.RIGHT);
		  info.setImage(fieldDecoration.getImage());
		  info.show();
		
		// Add the tooltip
        final ToolTip powerTip = new ToolTip(providePowerToButton.getShell(), SWT.BALLOON | SWT.LEFT);
        // Balloon tooltip owned by the checkbox's shell, shown and hidden by the mouse listeners
        // below.
        powerTip.setText("Provide Power to Device");
        powerTip.setMessage("Please note that the Cyclone Max does not have the capability to provide power to the target." );
        // Auto-hide is off, so the tooltip stays up until the MouseExit timer hides it.
        powerTip.setAutoHide(false);

        // Hover and exit each schedule a UI-thread timer 500 ms later. A quick hover then exit
        // therefore shows the balloon and hides it about 500 ms after the mouse leaves.
        providePowerToButton.addListener(SWT.MouseHover, new Listener() {

            public void handleEvent(Event event) {
                // Display the tooltip 500 ms in the future
                powerTip.getDisplay().timerExec(500, new Runnable() {
                    public void run() {
                        powerTip.setVisible(true);
                    }
                });
            }
        });

        providePowerToButton.addListener(SWT.MouseExit, new Listener() {

            public void handleEvent(Event event) {
                // Hide the tooltip 500 ms in the future
                powerTip.getDisplay().timerExec(500, new Runnable() {
                    public void run() {
                        powerTip.setVisible(false);
                    }
                });

            }
        });
		
		regulatorOutputVoltageLabel = new Label(powerGroup, SWT.NONE);
		regulatorOutputVoltageLabel.setText("Regulator Output Voltage");

		// Power Down Delay Label
		gd = new GridData();
		gd.horizontalIndent = 5;
		powerDownDelayLabel = new Label(powerGroup, SWT.NONE);
		powerDownDelayLabel.setText("Power Down Delay");
		powerDownDelayLabel.setLayoutData(gd);

		// Power Down Delay Text
		gd = new GridData();
		gd.widthHint = 30;
		powerDownDelayText = new Text(powerGroup, SWT.RIGHT | SWT.BORDER);
		// At most four characters, so with the digit filter the delay ranges from 0 to 9999 ms.
		powerDownDelayText.setTextLimit(4);
		powerDownDelayText.setLayoutData(gd);
		powerDownDelayText.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent event) {
				// binarySearch needs a sorted array; this one is ascending, so a negative result
				// means the character is not a digit. Any non-digit in the inserted text cancels
				// the whole insertion unless the key was backspace or delete: pasting "12a" is
				// rejected, typing "7" is accepted, and deletions pass because their text is
				// empty.
				char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
						'9' };

				for (char c : event.text.toCharArray()) {
					if (Arrays.binarySearch(digits, c) < 0
							&& event.character != SWT.BS
							&& event.character != SWT.DEL) {
						event.doit = false;
					}
				}
			}
		});

		powerDownDelayText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
			}
		});

		msLabel1 = new Label(powerGroup, SWT.NONE);
		msLabel1.setText("ms");

		// Power off checkbox
		powerOffTargetButton = new Button(powerGroup, SWT.CHECK);
		powerOffTargetButton.setText("Power off target upon software exit");
		powerOffTargetButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			}
		});

		// Regulator Output Voltage Combo box
		powerCombo = new Combo(powerGroup, SWT.READ_ONLY);
		// Placeholder items; update replaces them with the interface's own voltage labels when it
		// has any.
		powerCombo.setItems(new String[] { "2V", "3V", "5V" });
		// On a read-only combo, setText only takes effect when it matches an existing item, here
		// "5V".
		powerCombo.setText("5V");

		powerCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			}
		});

		// Power Up Delay Label
		gd = new GridData();
		gd.horizontalIndent = 5;
		powerUpDelayLabel = new Label(powerGroup, SWT.NONE);
		powerUpDelayLabel.setText("Power Up Delay");
		powerUpDelayLabel.setLayoutData(gd);

		// Power Up Delay Text
		gd = new GridData();
		gd.widthHint = 30;
		powerUpDelayText = new Text(powerGroup, SWT.RIGHT | SWT.BORDER);
		powerUpDelayText.setTextLimit(4);
		powerUpDelayText.setLayoutData(gd);
		// Same digit-only filter as the power-down field.
		powerUpDelayText.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent event) {
				char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
						'9' };

				for (char c : event.text.toCharArray()) {
					if (Arrays.binarySearch(digits, c) < 0
							&& event.character != SWT.BS
							&& event.character != SWT.DEL) {
						event.doit = false;
					}
				}
			}
		});

		powerUpDelayText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
			}
		});

		msLabel2 = new Label(powerGroup, SWT.NONE);
		msLabel2.setText("ms");
	}
	
	/**
	 * The header must already be in the map (from the constructor, a setter or loadSettings);
	 * otherwise get returns null and unboxing it throws NullPointerException. The other four
	 * getters follow the same rule.
	 */
	public int getBufferedPowerUpDelay(String powerUpDelayLCFHeader) {
		return bufferedPowerUpDelay.get(powerUpDelayLCFHeader);
	}

	/**
	 * Adds or overwrites an entry; a newly added header is also included in the next saveSettings
	 * and loadSettings passes.
	 */
	public void setBufferedPowerUpDelay(String powerUpDelayLCFHeader, int powerUpDelay) {
		bufferedPowerUpDelay.put(powerUpDelayLCFHeader, powerUpDelay);
	}
	
	public int getBufferedPowerDownDelay(String powerDownDelayLCFHeader) {
		return bufferedPowerDownDelay.get(powerDownDelayLCFHeader);
	}

	public void setBufferedPowerDownDelay(String powerDownDelayLCFHeader, int powerDownDelay) {
		bufferedPowerDownDelay.put(powerDownDelayLCFHeader, powerDownDelay);
	}

	public boolean getBufferedProvidePower(String providePowerLCFHeader) {
		return bufferedProvidePower.get(providePowerLCFHeader);
	}

	public void setBufferedProvidePower(String providePowerLCFHeader, boolean providePower) {
		bufferedProvidePower.put(providePowerLCFHeader, providePower);
	}
	
	public boolean getBufferedPowerOffOnExit(String powerOffOnExitLCFHeader) {
		return bufferedPowerOffOnExit.get(powerOffOnExitLCFHeader);
	}

	public void setBufferedPowerOffOnExit(String powerOffOnExitLCFHeader, boolean powerOffOnExit) {
		bufferedPowerOffOnExit.put(powerOffOnExitLCFHeader, powerOffOnExit);
	}
	
	public int getBufferedPowerSelection(String powerSelectionLCFHeader) {
		return bufferedPowerSelection.get(powerSelectionLCFHeader);
	}
	
	public void setBufferedPowerSelection(String powerSelectionLCFHeader, int powerSelection) {
		bufferedPowerSelection.put(powerSelectionLCFHeader, powerSelection);
	}
	
	/**
	 * Shows and lays out the group when true. When false, it hides the group and removes it and
	 * its children from the grid so they take no space, then repacks the parent so the surrounding
	 * layout closes the gap.
	 */
	public void enable(boolean enable) {
		isVisible = enable;

		GridData gd;
		// Power Group
		gd = (GridData) powerGroup.getLayoutData();
		// exclude makes GridLayout skip the control when computing sizes; visibility alone would
		// still reserve its cell.
		gd.exclude = !enable;
		gd.grabExcessHorizontalSpace = true;
		powerGroup.setLayoutData(gd);

		for (Control control : powerGroup.getChildren()) {
			gd = (GridData) control.getLayoutData();
			gd.exclude = !enable;
			control.setLayoutData(gd);
			control.setEnabled(enable);
			control.setVisible(enable);
			control.pack();
		}

		// pack of each child recomputes its size from content, so the 30-pixel width hint on both
		// delay fields is restored and packed again to keep them narrow.
		gd = (GridData) powerDownDelayText.getLayoutData();
		gd.widthHint = 30;
		powerDownDelayText.setLayoutData(gd);
		powerDownDelayText.pack();

		gd = (GridData) powerUpDelayText.getLayoutData();
		gd.widthHint = 30;
		powerUpDelayText.setLayoutData(gd);
		powerUpDelayText.pack();

		powerGroup.setVisible(enable);
		// Packing the parent resizes the container to the new set of included controls.
		powerGroup.getParent().pack();
	}

	/**
	 * Unlike enable, this keeps the group and its children in the layout (exclude false) and
	 * applies the enable flag, but always hides them, reserving their space while they are
	 * invisible.
	 */
	public void load(boolean enable) {
		isVisible = false;

		GridData gd;
		// Power Group
		gd = (GridData) powerGroup.getLayoutData();
		gd.exclude = false;
		gd.grabExcessHorizontalSpace = true;
		powerGroup.setLayoutData(gd);

		// Power Controls
		for (Control control : powerGroup.getChildren()) {
			gd = (GridData) control.getLayoutData();
			gd.exclude = false;
			control.setLayoutData(gd);
			control.setEnabled(enable);
			control.setVisible(isVisible);
		}

		gd = (GridData) powerDownDelayText.getLayoutData();
		gd.widthHint = 30;
		powerDownDelayText.setLayoutData(gd);
		powerDownDelayText.pack();

		gd = (GridData) powerUpDelayText.getLayoutData();
		gd.widthHint = 30;
		powerUpDelayText.setLayoutData(gd);
		powerUpDelayText.pack();

		powerGroup.setVisible(isVisible);
	}

	public Combo getPowerCombo() {
		return powerCombo;
	}

	public Button getPowerOnButton() {
		return providePowerToButton;
	}

	public Button getPowerOffButton() {
		return powerOffTargetButton;
	}

	public Text getPowerUpDelayText() {
		return powerUpDelayText;
	}

	public Text getPowerDownDelayText() {
		return powerDownDelayText;
	}

	/**
	 * Copies the buffered values for this interface's headers into the widgets. Every header the
	 * interface reports must already be buffered, or the getters throw as described above.
	 */
	public void update(PowerInterface powerInterface) {
		String powerSelectionLCFHeader, providePowerLCFHeader, powerOffOnExitLCFHeader, powerUpDelayLCFHeader, powerDownDelayLCFHeader;
		int powerSelection, powerUpDelay, powerDownDelay;
		boolean providePower, powerOffOnExit;

		HashMap<Integer, String> voltages = powerInterface.getVoltages();
		// With no voltage map, the combo and its label are hidden and the selection step is
		// skipped.
		powerCombo.setVisible(voltages != null);
		regulatorOutputVoltageLabel.setVisible(voltages != null);
		if (voltages != null) {
			powerCombo.removeAll();
			// Items are added in the voltage map's key iteration order, which for a HashMap need
			// not be numeric order.
			for (int voltage : voltages.keySet()) {
				powerCombo.add(voltages.get(voltage));
			}
			powerSelectionLCFHeader = powerInterface.getPowerSelectionLCFHeader();
			// The buffered selection is a key into the voltage map; for example, a selection of 3
			// shows voltages.get(3), and setText selects that label only if it is one of the items
			// just added.
			powerSelection = getBufferedPowerSelection(powerSelectionLCFHeader);
			powerCombo.setText(voltages.get(powerSelection));
		}
			
		providePowerLCFHeader = powerInterface.getProvidePowerLCFHeader();
		providePower = getBufferedProvidePower(providePowerLCFHeader);
		providePowerToButton.setSelection(providePower);
			
		powerOffOnExitLCFHeader = powerInterface.getPowerOffOnExitLCFHeader();
		powerOffOnExit = getBufferedPowerOffOnExit(powerOffOnExitLCFHeader);
		powerOffTargetButton.setSelection(powerOffOnExit);
		
		powerUpDelayLCFHeader = powerInterface.getPowerUpDelayLCFHeader();
		powerUpDelay = getBufferedPowerUpDelay(powerUpDelayLCFHeader);
		// The delays are written as plain decimal digits, which pass the verify filter that also
		// runs on programmatic setText.
		powerUpDelayText.setText(Integer.toString(powerUpDelay));
			
		powerDownDelayLCFHeader = powerInterface.getPowerDownDelayLCFHeader();
		powerDownDelay = getBufferedPowerDownDelay(powerDownDelayLCFHeader);
		powerDownDelayText.setText(Integer.toString(powerDownDelay));
		
		// Setting new text can change the preferred width, so the 30-pixel hint is reapplied
		// before packing.
		GridData gd = (GridData) powerDownDelayText.getLayoutData();
		gd.widthHint = 30;
		powerDownDelayText.setLayoutData(gd);
		powerDownDelayText.pack();

		gd = (GridData) powerUpDelayText.getLayoutData();
		gd.widthHint = 30;
		powerUpDelayText.setLayoutData(gd);
		powerUpDelayText.pack();
	}

	/**
	 * Toggles visibility only; layout exclusion is left unchanged, so a hidden group still
	 * occupies its cell.
	 */
	public void setVisible(boolean visible) {
		for (Control control : powerGroup.getChildren()) {
			control.setVisible(visible);
		}
		powerGroup.setVisible(visible);
	}


	//Load settings from LCF
	public void loadSettings(ILaunchConfiguration config, String prefix) {

		// Each attribute is read with the current buffered value as its default, so attributes
		// missing from the configuration keep their buffered values. Booleans are stored as "1" or
		// "0", and any other stored text reads as false.
		try {
			for (String powerUpDelayLCFHeader : bufferedPowerUpDelay.keySet()) {
				// A non-numeric stored value makes parseInt throw NumberFormatException, which is
				// not caught here.
				int powerUpDelay = Integer.parseInt(IPEKeys.getLCFIntValue(config, 
						prefix + powerUpDelayLCFHeader,
						Integer.toString(bufferedPowerUpDelay.get(powerUpDelayLCFHeader))));
				bufferedPowerUpDelay.put(powerUpDelayLCFHeader, powerUpDelay);
			}
			
			for (String powerDownDelayLCFHeader : bufferedPowerDownDelay.keySet()) {
				int powerDownDelay = Integer.parseInt(IPEKeys.getLCFIntValue(config, 
						prefix + powerDownDelayLCFHeader,
						Integer.toString(bufferedPowerDownDelay.get(powerDownDelayLCFHeader))));
				bufferedPowerDownDelay.put(powerDownDelayLCFHeader, powerDownDelay);
			}

			for (String providePowerLCFHeader : bufferedProvidePower.keySet()) {
				String defaultProvidePower = bufferedProvidePower.get(providePowerLCFHeader) ? "1" : "0";
				boolean providePower = IPEKeys.getLCFIntValue(config, 
						prefix + providePowerLCFHeader, defaultProvidePower).equals("1");
				bufferedProvidePower.put(providePowerLCFHeader, providePower);
			}
			
			for (String powerOffOnExitLCFHeader : bufferedPowerOffOnExit.keySet()) {
				String defaultPowerOffOnExit = bufferedPowerOffOnExit.get(powerOffOnExitLCFHeader) ? "1" : "0";
				boolean powerOffOnExit = IPEKeys.getLCFIntValue(config, 
						prefix + powerOffOnExitLCFHeader, defaultPowerOffOnExit).equals("1");
				bufferedPowerOffOnExit.put(powerOffOnExitLCFHeader, powerOffOnExit);
			}
			
			for (String powerSelectionLCFHeader : bufferedPowerSelection.keySet()) {
				int powerSelection = Integer.parseInt(IPEKeys.getLCFIntValue(config, 
						prefix + powerSelectionLCFHeader,
						Integer.toString(bufferedPowerSelection.get(powerSelectionLCFHeader))));
				bufferedPowerSelection.put(powerSelectionLCFHeader, powerSelection);
			}

			// Records the combo text shown at load time and hides the group; update must run
			// afterward to show the loaded values.
			previousPowerCombo = powerCombo.getText();
			setVisible(false);
		} catch (CoreException e) {
			System.err.println(e);
		}
	}

	//Save settings to LCF
	public void saveSettings(ILaunchConfigurationWorkingCopy config, String prefix) throws PrefException {
		
		// Mirrors loadSettings: each buffered entry is written as prefix plus header, integers as
		// decimal text (a delay of 250 becomes "250") and booleans as "1" or "0", so a save
		// followed by a load returns the same values.
		for (String powerUpDelayLCFHeader : bufferedPowerUpDelay.keySet()) {
			int powerUpDelay = bufferedPowerUpDelay.get(powerUpDelayLCFHeader);
			config.setAttribute(prefix + powerUpDelayLCFHeader,
					String.format("%d", powerUpDelay));
		}
		
		for (String powerDownDelayLCFHeader : bufferedPowerDownDelay.keySet()) {
			int powerDownDelay = bufferedPowerDownDelay.get(powerDownDelayLCFHeader);
			config.setAttribute(prefix + powerDownDelayLCFHeader,
					String.format("%d", powerDownDelay));
		}
		
		for (String providePowerLCFHeader : bufferedProvidePower.keySet()) {
			String providePower = bufferedProvidePower.get(providePowerLCFHeader) ? "1" : "0";
			config.setAttribute(prefix + providePowerLCFHeader, providePower);
		}
		
		for (String powerOffOnExitLCFHeader : bufferedPowerOffOnExit.keySet()) {
			String powerOffOnExit = bufferedPowerOffOnExit.get(powerOffOnExitLCFHeader) ? "1" : "0";
			config.setAttribute(prefix + powerOffOnExitLCFHeader, powerOffOnExit);
		}
		
		// Saves the voltage map key, not the voltage label shown in the combo.
		for (String powerSelectionLCFHeader : bufferedPowerSelection.keySet()) {
			int powerSelection = bufferedPowerSelection.get(powerSelectionLCFHeader);
			config.setAttribute(prefix + powerSelectionLCFHeader,
					String.format("%d", powerSelection));
		}
	}
}
