package com.pridefen.mcu.debug.connections.pne.widget;

import com.pridefen.mcu.debug.connections.architectures.Architecture;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.HardwareInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.MultiTypeInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.ShiftFrequencyInterface;
import com.pridefen.mcu.debug.connections.pne.IPEKeys;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Owns the target speed controls and keeps, per LCF header, the buffered combo index to select for
 * each shift frequency interface.
 */
public class ShiftSpeedGroup {

	private Architecture architecture;
	private Group targetCommunicationSpeedGroup;
	private Combo comboFreq;
	private Text delayAfterResetText;
	private Label freqLabel;
	private Button delayAfterResetButton;
	private String previousComboFreq = "";
	private String previousDelayAfterReset = "";
	private boolean previousDelayAfterResetButton;

	/**
	 * Maps each LCF header to a combo index. Indices 0 to 31 are stored as is; 32 to 38 stand for
	 * 2^(index - 26) - 1, so 32 is 63 and 38 is 4095.
	 */
	private HashMap<String, Integer> bufferedFreqs = new HashMap<String, Integer>();

	public ShiftSpeedGroup(Composite comp, Architecture architecture) {
		super();

		/* Set the architecture */
		this.architecture = architecture;

		/* Get the hardware interfaces */
		HardwareInterface[] hardwareInterfaces = architecture.getHardwareInterfaces();
		// Interfaces that share an LCF header overwrite each other, and the last default read
		// wins.
		for (HardwareInterface hardwareInterface : hardwareInterfaces) {
			if (hardwareInterface instanceof MultiTypeInterface) {
				/* Hardware interface represents multiple types of interface */
				MultiTypeInterface multiInterface = (MultiTypeInterface) hardwareInterface;
				for (MultiTypeInterface.InterfaceType interfaceType : multiInterface.getInterfaceTypes()) {
					if (interfaceType instanceof ShiftFrequencyInterface) {
						/* Interface type is a ShiftFrequencyInterface */
						ShiftFrequencyInterface shiftFrequencyInterface = (ShiftFrequencyInterface) interfaceType;
						bufferedFreqs.put(shiftFrequencyInterface.getLCFHeader(), shiftFrequencyInterface.getDefaultFrequency());
					}
				}
			} else if (hardwareInterface instanceof ShiftFrequencyInterface) {
				/* Hardware interface is a ShiftFrequencyInterface */
				ShiftFrequencyInterface shiftFrequencyInterface = (ShiftFrequencyInterface) hardwareInterface;
				bufferedFreqs.put(shiftFrequencyInterface.getLCFHeader(), shiftFrequencyInterface.getDefaultFrequency());
			}
		}

		/* Configure the standard group grid layout */
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, true);

		/* Configure the group */
		targetCommunicationSpeedGroup = new Group(comp, SWT.NONE);
		targetCommunicationSpeedGroup.setText("Target Communication Speed");
		targetCommunicationSpeedGroup.setLayout(new GridLayout(3, false));
		targetCommunicationSpeedGroup.setLayoutData(gd);

		/* Configure the horizontal grid layout for the communication speed */
		gd = new GridData();
		gd.horizontalSpan = 3;
		gd.grabExcessHorizontalSpace = true;

		/* Configure the canvas */
		Canvas freqCanvas = new Canvas(targetCommunicationSpeedGroup, SWT.NONE);
		freqCanvas.setLayout(new GridLayout(3, false));
		freqCanvas.setLayoutData(gd);

		/* Configure the label to the left of the frequency */
		freqLabel = new Label(freqCanvas, SWT.NONE);
		freqLabel.setText("Debug Shift Freq = ");

		/* Configure the horizontal grid layout for the frequency combo box */
		gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.END;
		gd.widthHint = 470;

		/* Configure the communication speed combo box */
		comboFreq = new Combo(freqCanvas, SWT.READ_ONLY);
		comboFreq.setLayoutData(gd);

		/* Configure the delay after reset button */
		delayAfterResetButton = new Button(targetCommunicationSpeedGroup, SWT.CHECK);
		delayAfterResetButton.setText("Delay after Reset and before communicating to target for");

		/* Configure the horizontal grid layout for the reset delay text */
		gd = new GridData();
		gd.widthHint = 80;

		/* Configure the delay after reset text */
		delayAfterResetText = new Text(targetCommunicationSpeedGroup, SWT.BORDER | SWT.RIGHT);
		delayAfterResetText.setLayoutData(gd);
		delayAfterResetText.setText("0");

		/* Configure the label to the right of the delay after reset text */
		Label decimalLabel = new Label(targetCommunicationSpeedGroup, SWT.NONE);
		decimalLabel.setText("milliseconds (decimal)");
	}

	/** Gets the internal buffered frequency */
	public int getBufferedFreq(String lcfHeader) {
		// An unknown header gives null, and unboxing it throws NullPointerException.
		return bufferedFreqs.get(lcfHeader);
	}

	/** Sets the value that will be buffered */
	public void setBufferedFreq(String lcfHeader, int value) {
		bufferedFreqs.put(lcfHeader, value);
	}

	/**
	 * Sets if the widget should be enabled for editing. If disabled the widget looks gray.
	 */
	public void setEnabled(boolean enabled) {
		freqLabel.setEnabled(enabled);
		comboFreq.setEnabled(enabled);
	}

	/**
	 * Gets the only combo
	 */
	public Combo getComboFreq() {
		return comboFreq;
	}

	/**
	 * Sets the visibility of this widget
	 */
	public void setVisible(boolean visible) {
		/* Set the visibility of each of the children */
		for (Control child : targetCommunicationSpeedGroup.getChildren()) {
			child.setVisible(visible);
		}
		targetCommunicationSpeedGroup.setVisible(visible);
	}

	/**
	 * Loads the frequency settings from the launch configuration based on the header. If setting has not been specified then load the default
	 * frequency
	 */
	public void loadSettings(ILaunchConfiguration configuration, String header) {
		try {
			// Only headers found at construction are read. A missing attribute falls back to the
			// buffered default.
			for (String lcfHeader : bufferedFreqs.keySet()) {
				int freq = Integer.parseInt(IPEKeys.getLCFIntValue(configuration, header + lcfHeader, Integer.toString(bufferedFreqs
						.get(lcfHeader))));

				/* Check against standard frequencies for combo */
				if (freq > 31 && freq <= 63) {
					freq = 32;
				} else if (freq > 63 && freq <= 127) {
					freq = 33;

				} else if (freq > 127 && freq <= 255) {
					freq = 34;

				} else if (freq > 255 && freq <= 511) {
					freq = 35;

				} else if (freq > 511 && freq <= 1023) {
					freq = 36;

				} else if (freq > 1023 && freq <= 2047) {
					freq = 37;

				} else if (freq > 2047 && freq <= 4095) {
					freq = 38;

				} else if (freq < 0 || freq > 4095) {
					freq = 1;
				}
				// Replacing values of existing keys while iterating keySet is allowed, because no
				// key is added or removed.
				bufferedFreqs.put(lcfHeader, freq);
			}
			previousComboFreq = comboFreq.getText();

			// A non-numeric attribute throws NumberFormatException, which this catch does not
			// handle. When the delay is 0, the text field keeps its earlier content.
			if (Integer.parseInt(IPEKeys.getLCFIntValue(configuration, header + "STARTUP_RESET_DELAY", "0")) > 0) {
				delayAfterResetButton.setSelection(true);
				delayAfterResetText.setText(IPEKeys.getLCFIntValue(configuration, header + "STARTUP_RESET_DELAY", "0"));
			} else {
				delayAfterResetButton.setSelection(false);
			}
			// These snapshots record the loaded state so later edits can be compared against it.
			previousDelayAfterResetButton = delayAfterResetButton.getSelection();
			previousDelayAfterReset = delayAfterResetText.getText();

			// The group stays hidden until a caller shows it again.
			setVisible(false);

		} catch (CoreException e) {
			System.err.println(e);
		}
	}

	/**
	 * Updates the comboFreq with the frequencies for the ShiftFrequencyInterface and selects the buffered one.
	 */
	public void update(ShiftFrequencyInterface shiftFrequencyInterface) {
		/* Set the frequencies to combo box */
		comboFreq.setItems(shiftFrequencyInterface.getShiftFrequencies());

		/* The combo frequency is enabled */
		setEnabled(true);

		/* The buffered frequency is used as the index of the combo item */
		String lcfHeader = shiftFrequencyInterface.getLCFHeader();
		// The buffered index must be below the number of frequencies, or getItem throws
		// IllegalArgumentException.
		comboFreq.setText(comboFreq.getItem(getBufferedFreq(lcfHeader)));
	}

	/**
	 * Sets the configuration settings
	 */
	public void saveSettings(ILaunchConfigurationWorkingCopy configuration, String header) {
		int freq, freqIndex;

		freqIndex = comboFreq.getSelectionIndex();
		if (freqIndex > 31) {
			freq = (int) (Math.pow(2, freqIndex - 26) - 1);
		} else {
			freq = freqIndex;
		}

		for (String lcfHeader : bufferedFreqs.keySet()) {
			/* Indices above 31 stand for the frequencies 2^(index - 26) - 1 */
			freq = bufferedFreqs.get(lcfHeader);
			if (freq > 31) {
				// Turns an index back into a frequency. For example, index 35 gives 2^9 - 1 = 511;
				// indices up to 31 are written unchanged.
				freq = (int) (Math.pow(2, freq - 26) - 1);
			}

			configuration.setAttribute(header + lcfHeader, String.format("%d", freq));
		}

		/* Saves the programming delay after reset */
		if (delayAfterResetButton.getSelection()) {
			// Text that does not parse as an int throws NumberFormatException. Surrounding spaces
			// are removed first.
			configuration.setAttribute(header + "STARTUP_RESET_DELAY", String.format("%d", Integer.parseInt(delayAfterResetText.getText().trim())));
		} else {
			// Clearing the check box stores 0, which loadSettings reads back as unchecked.
			configuration.setAttribute(header + "STARTUP_RESET_DELAY", String.format("%d", 0));
		}
	}
}
