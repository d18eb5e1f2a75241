/*
 * Keeps the advanced flash-programming settings for one launch configuration and lets the user
 * edit them in a modal SWT dialog. loadSettings reads the values under a caller-given key prefix.
 * setDevice applies the saved algorithm choice to the device and turns the stored preserve-range
 * offsets into absolute addresses. run shows the dialog and turns those addresses back into
 * offsets once it closes, and saveSettings writes everything back. The outer fields are the shared
 * state: OptionsDialog fills its widgets from them and copies the widgets back when Done passes
 * its overlap checks. Calls must come in that order, since setDevice reads fields that
 * loadSettings fills and the dialog builder calls the device.
 */
package com.pridefen.mcu.debug.connections.pne.advProgrammingOptions;

import com.freescale.cdt.debug.cw.core.ui.settings.PrefException;
import com.pridefen.mcu.debug.connections.architectures.ARM;
import com.pridefen.mcu.debug.connections.architectures.Architecture;
import com.pridefen.mcu.debug.connections.plugin.Activator;
import com.pridefen.mcu.debug.connections.pne.IPEKeys;
import com.pridefen.mcu.debug.connections.pne.widget.DeviceDialog;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;

/**
 * The preserve-range fields hold hex strings without a 0x prefix. Between setDevice and the end of
 * run they are absolute addresses; at every other time they are offsets from the device base
 * address.
 */
@SuppressWarnings("deprecation")
public class AdvProgrammingOptions extends DeviceDialog {

	
	/**
	 * The flag passed to device.alignAddress: a range start is always aligned with BEGIN and a
	 * range end with END, both here and in the dialog.
	 */
	private final boolean BEGIN = false;
	private final boolean END = true;

	//Preserve Range
	private boolean preserveRange1Enabled;
	/**
	 * loadSettings fills these from decimal values in the configuration, and saveSettings parses
	 * them as hex, so each must stay valid hex between the two calls.
	 */
	private String preserveRange1Start;
	private String preserveRange1End;
	private boolean preserveRange2Enabled;
	private String preserveRange2Start;
	private String preserveRange2End;
	private boolean preserveRange3Enabled;
	private String preserveRange3Start;
	private String preserveRange3End;
	
	
	//Custom Trim
	private boolean trimEnabled;
	private boolean customTrimEnabled;
	/**
	 * The override frequency as decimal text such as "31.25". The configuration stores it as an
	 * integer in hundredths, so loading divides by 100 and saving multiplies by 100.
	 */
	private String customTrimOverride;
	
	//Partitioning
	private boolean partitionEnabled;
	private boolean preservePartition;
	/**
	 * Hex text of at most four digits, taken from the partition field. Loading and saving convert
	 * it from and to a decimal string.
	 */
	private String partition;
	
	//Decisions
	private boolean flashProgDlgEnabled;
	/**
	 * Index into the algorithm combo, where 0 is "(Default)" and the device's alternative
	 * algorithms follow. The same number is passed to device.selectAlgorithm.
	 */
	private int currentAlgorithmIndex;
	private boolean alternativeAlgorithmEnabled;
	/**
	 * Path of the alternative algorithm file. loadSettings defaults it to the empty string, which
	 * the dialog shows as placeholder text.
	 */
	private String userAlgorithm;
	/**
	 * Only loadSettings assigns this, and saveSettings writes it back unchanged as "1" or "0".
	 */
	private boolean askBeforeEraseEnabled;
	/**
	 * Only loadSettings assigns this; an absent key reads as enabled.
	 */
	private boolean autoSyncEnabled;
	
	//Members
	Display disp = Display.getCurrent();
	/**
	 * Both this and shell are replaced on every run. The disp field above comes from
	 * Display.getCurrent(), which returns null off the UI thread, so this object must be built on
	 * the UI thread that later calls run.
	 */
	OptionsDialog optionsDialog;
	Shell shell;
	
	/**
	 * Set only by setDevice. run and every dialog handler dereference it, while saveSettings skips
	 * the device-specific keys when it is null.
	 */
	private Device device;
	private Composite parent;
	private Architecture architecture;
	
	/**
	 * Only stores its arguments. No widget exists until run, and the settings fields keep Java
	 * defaults, with null strings, until loadSettings runs.
	 */
	public AdvProgrammingOptions(Composite parent, Architecture architecture) {
		super(architecture);
		this.parent = parent;
		this.architecture = architecture;
	}

	/**
	 * Points the device at the saved algorithm: the file path when the alternative is in use,
	 * otherwise the combo index. If that algorithm supports preserve ranges, the loaded offsets
	 * are then turned into absolute addresses. loadSettings must run first, or userAlgorithm and
	 * the range strings are still null.
	 */
	public void setDevice(Device device) {
		this.device = device;
		//Device may not use its default algorithm.
		if( alternativeAlgorithmEnabled ){
			device.processAlgorithm(userAlgorithm);
	   } else {
	  	  device.selectAlgorithm(currentAlgorithmIndex);
		}
		// Checked only after the algorithm is applied. This matches the dialog, which reads
		// hasPreserveRange again each time the algorithm changes.
		if (device.hasPreserveRange())
			initPreserveRange();
	}
	
	/**
	 * Blocks in a local event loop until the shell is disposed, which happens through Done via
	 * saveGUISettings, through Cancel, or through the window's close box. It then converts the
	 * preserve-range addresses back into offsets from the base address.
	 */
	public void run() {
		// APPLICATION_MODAL blocks input to the application's other windows while the loop below
		// runs.
		shell = new Shell(parent.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Advanced Options");
		// Builds every widget and fills it from the outer fields. The device must already be set,
		// because the constructor reads its algorithm list.
		optionsDialog = new OptionsDialog(shell);
		// Center the dialog based on the parent's location and size
		Rectangle bounds = parent.getShell().getBounds();
		// pack first, so that getSize returns the preferred size used for centering. Example:
		// parent x 100 and width 800 with a dialog 400 wide place the dialog at x = 100 + (800 -
		// 400) / 2 = 300.
		shell.pack();
		shell.setLocation(bounds.x + (bounds.width - shell.getSize().x) / 2, bounds.y + (bounds.height - shell.getSize().y) / 2);
		
		shell.open();
		shell.layout();
		shell.setActive();
		
		//Need to subtract base address here.
		while (!shell.isDisposed()) {
			// readAndDispatch returns false when no event is waiting; sleep then waits for the
			// next event instead of spinning.
			if (!disp.readAndDispatch())
				disp.sleep();
		}
		
		long rangeStart = Long.parseLong(preserveRange1Start, 16) - Long.parseLong(device.getBaseAddress(), 16);
		long rangeEnd = Long.parseLong(preserveRange1End, 16) - Long.parseLong(device.getBaseAddress(), 16);
		
		// Subtracting the base address undoes initPreserveRange: with base 10000000 and a shown
		// start of 10000400, the stored start becomes "400", in lowercase hex. After Cancel the
		// fields still hold the absolute values from setDevice, so this restores the loaded
		// offsets. If the fields were already offsets, the base would be taken off twice.
		if (device.hasPreserveRange()) {
			preserveRange1Start = Long.toHexString(rangeStart);
			preserveRange1End = Long.toHexString(rangeEnd);
			
			rangeStart = Long.parseLong(preserveRange2Start, 16) - Long.parseLong(device.getBaseAddress(), 16);
			rangeEnd = Long.parseLong(preserveRange2End, 16) - Long.parseLong(device.getBaseAddress(), 16);
			
			preserveRange2Start = Long.toHexString(rangeStart);
			preserveRange2End = Long.toHexString(rangeEnd);
			
			rangeStart = Long.parseLong(preserveRange3Start, 16) - Long.parseLong(device.getBaseAddress(), 16);
			rangeEnd = Long.parseLong(preserveRange3End, 16) - Long.parseLong(device.getBaseAddress(), 16);
			
			preserveRange3Start = Long.toHexString(rangeStart);
			preserveRange3End = Long.toHexString(rangeEnd);
		}
	}
	
	/**
	 * Disposing the shell ends the loop in run. The isDisposed check turns a second call, or a
	 * call after the window was closed, into a no-op.
	 */
	public void close() {
		if (!shell.isDisposed())
			shell.dispose();
	}
	
	/**
	 * A start/end pair of hex strings, normalized when both parse. Digits come back uppercase
	 * without leading zeros, and an end below the start is raised to the start: "0100"/"00FF"
	 * becomes "100"/"100". If either part is not hex, such as an empty field, both strings are
	 * kept exactly as given.
	 */
	private class Range {
		
		private String start;
		private String end;
		
		private Range(String start, String end) {
			try {
				long rangeStart = Long.parseLong(start, 16);
				long rangeEnd = Long.parseLong(end, 16);
				
				if(rangeEnd < rangeStart) {
					rangeEnd = rangeStart;
				}
				this.start = Long.toHexString(rangeStart).toUpperCase();
				this.end = Long.toHexString(rangeEnd).toUpperCase();
			}
			catch(NumberFormatException e) {
				this.start = start;
				this.end = end;
			}
		}
		
		public String getStart() {
			return start;
		}
		
		public String getEnd() {
			return end;
		}
	}
	
	/**
	 * Both ranges count as inclusive, and they overlap when an endpoint of one lies inside the
	 * other. 100-1FF and 200-2FF do not overlap, but 100-200 and 200-2FF do, because 200 is in
	 * both. Running the test both ways also catches one range lying wholly inside the other. Any
	 * bound that does not parse counts as an overlap.
	 */
	private boolean detectOverlap(Range range1, Range range2) {
		boolean result = false;
		try {
			long range1Start = Long.parseLong(range1.getStart(), 16);
			long range1End = Long.parseLong(range1.getEnd(), 16);
			
			long range2Start = Long.parseLong(range2.getStart(), 16);
			long range2End = Long.parseLong(range2.getEnd(), 16);
			
			boolean range2in1 = ((range2Start >= range1Start) && (range2Start <= range1End)) || ((range2End >= range1Start) && (range2End <= range1End));
			boolean range1in2 = ((range1Start >= range2Start) && (range1Start <= range2End)) || ((range1End >= range2Start) && (range1End <= range2End));
			result = range2in1 || range1in2;
		}
		catch (NumberFormatException e) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Returns the smallest range that spans both inputs, so 100-1FF with 180-2FF gives 100-2FF. If
	 * any bound is not hex, the result is 0-0.
	 */
	private Range combineRanges(Range range1, Range range2) {
		Range result = null;
		
		try {
			long range1Start = Long.parseLong(range1.getStart(), 16);
			long range1End = Long.parseLong(range1.getEnd(), 16);
			long range2Start = Long.parseLong(range2.getStart(), 16);
			long range2End = Long.parseLong(range2.getEnd(), 16);
			if(range2End > range1End) {
				range1End = range2End;
			}
			if(range2Start < range1Start) {
				range1Start = range2Start;
			}
			// %h prints the Long's hashCode in hex, which matches the value's own hex digits only
			// for values below 2^32; the Range constructor then normalizes the text again.
			result = new Range(String.format("%h", range1Start).toUpperCase(), String.format("%h", range1End).toUpperCase());
		}
		catch(NumberFormatException e) {
			result = new Range(String.format("%h", 0), String.format("%h", 0));
		}
		
		return result;
	}
	
	/**
	 * For each of the three ranges, the stored offset gets the device base address added, then the
	 * start is aligned with BEGIN and the end with END. A bound for which alignAddress returns
	 * null falls back to the base address aligned the same way. The range strings must be valid
	 * hex, as loadSettings leaves them; a null string makes parseLong throw NumberFormatException.
	 */
	private void initPreserveRange() {
		// These fallbacks are computed once and shared by all three ranges.
		String dfltRangeStart = device.alignAddress(device.getBaseAddress(), BEGIN);
		String dfltRangeEnd = device.alignAddress(device.getBaseAddress(), END);
		
		//Stored values are relative to the base address; it is subtracted again in run().
		String rawStart = preserveRange1Start;
		String rawEnd = preserveRange1End;
		
		// With base 10000000 and a stored start of 400, this gives 10000400, which alignAddress
		// then adjusts.
		long rangeStartLong = Long.parseLong(rawStart, 16) + Long.parseLong(device.getBaseAddress(), 16);
		long rangeEndLong = Long.parseLong(rawEnd, 16) + Long.parseLong(device.getBaseAddress(), 16);
		
		String rangeStart = device.alignAddress(Long.toHexString(rangeStartLong), BEGIN);
		String rangeEnd = device.alignAddress(Long.toHexString(rangeEndLong), END);
		
		if (rangeStart == null)
			rangeStart = dfltRangeStart;
		
		if (rangeEnd == null)
			rangeEnd = dfltRangeEnd;
		
		preserveRange1Start = rangeStart;
		preserveRange1End = rangeEnd;
		
		
		//Stored values are relative to the base address; it is subtracted again in run().
		rawStart = preserveRange2Start;
		rawEnd = preserveRange2End;
		
		rangeStartLong = Long.parseLong(rawStart, 16) + Long.parseLong(device.getBaseAddress(), 16);
		rangeEndLong = Long.parseLong(rawEnd, 16) + Long.parseLong(device.getBaseAddress(), 16);
		
		rangeStart = device.alignAddress(Long.toHexString(rangeStartLong), BEGIN);
		rangeEnd = device.alignAddress(Long.toHexString(rangeEndLong), END);
		
		if (rangeStart == null)
			rangeStart = dfltRangeStart;
		
		if (rangeEnd == null)
			rangeEnd = dfltRangeEnd;
		
		preserveRange2Start = rangeStart;
		preserveRange2End = rangeEnd;
		
		//Stored values are relative to the base address; it is subtracted again in run().
		rawStart = preserveRange3Start;
		rawEnd = preserveRange3End;
		
		rangeStartLong = Long.parseLong(rawStart, 16) + Long.parseLong(device.getBaseAddress(), 16);
		rangeEndLong = Long.parseLong(rawEnd, 16) + Long.parseLong(device.getBaseAddress(), 16);
		
		rangeStart = device.alignAddress(Long.toHexString(rangeStartLong), BEGIN);
		rangeEnd = device.alignAddress(Long.toHexString(rangeEndLong), END);
		
		if (rangeStart == null)
			rangeStart = dfltRangeStart;
		
		if (rangeEnd == null)
			rangeEnd = dfltRangeEnd;
		
		preserveRange3Start = rangeStart;
		preserveRange3End = rangeEnd;
	}
	
	/**
	 * Reads every setting under a key made of header plus a fixed name, and uses the given default
	 * when the key is absent. Flags are stored as "1" or "0", and any other text reads as false.
	 * Addresses and the partition are stored as decimal strings and kept as hex, so a stored
	 * "1024" becomes "400".
	 */
	public void loadSettings(ILaunchConfiguration config, String header) throws CoreException {
		
		askBeforeEraseEnabled = IPEKeys.getLCFValue(config, header + "PEDEBUG_ERASE_PROGRAM_WITHOUT_ASKING", "0").equals("1");
		flashProgDlgEnabled = IPEKeys.getLCFValue(config, header + "PEDEBUG_ENABLE_FLASH_PROGRAMMING_DIALOG", "0").equals("1");
		
		/*Device may not use its default algorithm.*/
		currentAlgorithmIndex = Integer.parseInt(IPEKeys.getLCFIntValue(config, header + "PEDEBUG_CURRENT_ALGORITHM_INDEX", "0"));
		alternativeAlgorithmEnabled = IPEKeys.getLCFValue(config, header + "PEDEBUG_ALTERNATIVE_ALGORITHM_CHECKBOX", "0").equals("1");
		userAlgorithm = IPEKeys.getLCFValue(config, header + "PEDEBUG_ALTERNATIVE_ALGORITHM_PATH", "");
		
		// Unlike the other flags, this one defaults to "1", so an absent key reads as true.
		autoSyncEnabled = IPEKeys.getLCFValue(config, header + "PEDEBUG_AUTO_SYNC", "1").equals("1");
		//ARM devices default to no trim
		String defaultDoTrim = "1";
		if (architecture instanceof ARM)
			defaultDoTrim = "0";
		trimEnabled = IPEKeys.getLCFValue(config, header + "PEDEBUG_DOTRIM", defaultDoTrim).equals("1");
		
		customTrimEnabled = IPEKeys.getLCFValue(config, header + "PEDEBUG_CUSTOM_TRIM", "0").equals("1");
		// Stored in hundredths of the Hz value the dialog shows: "3125" loads as 31.25, and an
		// absent key loads as 0.0. loadDefaultGUISettings later replaces "0.0" with the device
		// default.
		float customTrimOverrideFloat = Integer.parseInt(IPEKeys.getLCFIntValue(config, header + "PEDEBUG_NGS_TRIM_OVERRIDE_REFERENCE_FREQUENCY", "0")) / 100.0F;
		customTrimOverride = Float.toString(customTrimOverrideFloat);
		
		// The "0000" default parses as decimal zero, so an absent range loads as "0" for both of
		// its ends.
		long rangeStart = Long.parseLong(IPEKeys.getLCFLongValue(config, header + "PEDEBUG_PRESERVE1_START", "0000"));
		long rangeEnd = Long.parseLong(IPEKeys.getLCFLongValue(config, header + "PEDEBUG_PRESERVE1_END", "0000"));
		preserveRange1Enabled = IPEKeys.getLCFValue(config, header + "PEDEBUG_PRESERVE1_ACTIVE", "0").equals("1");
		
		preserveRange1Start = Long.toHexString(rangeStart);
		preserveRange1End = Long.toHexString(rangeEnd);
		
		rangeStart = Long.parseLong(IPEKeys.getLCFLongValue(config, header + "PEDEBUG_PRESERVE2_START", "0000"));
		rangeEnd = Long.parseLong(IPEKeys.getLCFLongValue(config, header + "PEDEBUG_PRESERVE2_END", "0000"));
		preserveRange2Enabled = IPEKeys.getLCFValue(config, header + "PEDEBUG_PRESERVE2_ACTIVE", "0").equals("1");
		preserveRange2Start = Long.toHexString(rangeStart);
		preserveRange2End = Long.toHexString(rangeEnd);
		
		rangeStart = Long.parseLong(IPEKeys.getLCFLongValue(config, header + "PEDEBUG_PRESERVE3_START", "0000"));
		rangeEnd = Long.parseLong(IPEKeys.getLCFLongValue(config, header + "PEDEBUG_PRESERVE3_END", "0000"));
		preserveRange3Enabled = IPEKeys.getLCFValue(config, header + "PEDEBUG_PRESERVE3_ACTIVE", "0").equals("1");
		preserveRange3Start = Long.toHexString(rangeStart);
		preserveRange3End = Long.toHexString(rangeEnd);
		
		// A stored "773" becomes "305". Hex rendering drops leading zeros, so a value typed as
		// "0305" comes back as "305".
		long partitionLong = Long.parseLong(IPEKeys.getLCFLongValue(config, header + "PEDEBUG_PARTITION_PARAM", "00"));
		partitionEnabled = IPEKeys.getLCFValue(config, header + "PEDEBUG_DO_PARTITIONING", "0").equals("1");
		preservePartition = IPEKeys.getLCFValue(config, header + "PEDEBUG_DO_PRESERVE_PARTITIONING", "0").equals("1");
		partition = Long.toHexString(partitionLong);				
	}
	
	/**
	 * The general flags and the algorithm choice are always written. The trim, preserve-range and
	 * partition groups are written only when a device is set and supports that group, so keys for
	 * unsupported groups keep whatever the working copy already held.
	 */
	public void saveSettings(ILaunchConfigurationWorkingCopy config, String header) throws PrefException {
		if (askBeforeEraseEnabled)
			config.setAttribute(header + "PEDEBUG_ERASE_PROGRAM_WITHOUT_ASKING", "1");
		else
			config.setAttribute(header + "PEDEBUG_ERASE_PROGRAM_WITHOUT_ASKING", "0");
			
		if (flashProgDlgEnabled)
			config.setAttribute(header + "PEDEBUG_ENABLE_FLASH_PROGRAMMING_DIALOG", "1");
		else
			config.setAttribute(header + "PEDEBUG_ENABLE_FLASH_PROGRAMMING_DIALOG", "0");
		
		config.setAttribute(header + "PEDEBUG_CURRENT_ALGORITHM_INDEX", Integer.toString(currentAlgorithmIndex));
		config.setAttribute(header + "PEDEBUG_ALTERNATIVE_ALGORITHM_PATH", userAlgorithm );
		if( alternativeAlgorithmEnabled )
			config.setAttribute(header + "PEDEBUG_ALTERNATIVE_ALGORITHM_CHECKBOX" , "1");
		else
			config.setAttribute(header + "PEDEBUG_ALTERNATIVE_ALGORITHM_CHECKBOX", "0");
		
		if(autoSyncEnabled) 
			config.setAttribute(header + "PEDEBUG_AUTO_SYNC", "1");
		else
			config.setAttribute(header + "PEDEBUG_AUTO_SYNC", "0");
		
		if (device != null && device.hasCustomTrim()) {
			if(trimEnabled)
				config.setAttribute(header + "PEDEBUG_DOTRIM", "1");
			else
				config.setAttribute(header + "PEDEBUG_DOTRIM", "0");
			
			if (customTrimEnabled)
				config.setAttribute(header + "PEDEBUG_CUSTOM_TRIM", "1");
			else
				config.setAttribute(header + "PEDEBUG_CUSTOM_TRIM", "0");
			
			// customTrimOverride holds the trim field's text as copied on Done, and it must parse
			// as a float here. Multiplying by 100 and casting truncates toward zero, so "31.25" is
			// saved as "3125".
			int customTrimOverrideInt = (int)(Float.parseFloat(customTrimOverride)*100);
			config.setAttribute(header + "PEDEBUG_NGS_TRIM_OVERRIDE_REFERENCE_FREQUENCY", Integer.toString(customTrimOverrideInt));
		}
		
		if (device != null && device.hasPreserveRange()) {
			if (preserveRange1Enabled)
				config.setAttribute(header + "PEDEBUG_PRESERVE1_ACTIVE", "1");
			else
				config.setAttribute(header + "PEDEBUG_PRESERVE1_ACTIVE", "0");
			
			// After run has finished, the range fields are hex offsets, and they are written as
			// decimal: "400" is saved as "1024".
			long rangeStart = Long.parseLong(preserveRange1Start, 16);
			long rangeEnd = Long.parseLong(preserveRange1End, 16);
			
			config.setAttribute(header + "PEDEBUG_PRESERVE1_START", Long.toString(rangeStart));
			config.setAttribute(header + "PEDEBUG_PRESERVE1_END", Long.toString(rangeEnd));
			
			if (preserveRange2Enabled)
				config.setAttribute(header + "PEDEBUG_PRESERVE2_ACTIVE", "1");
			else
				config.setAttribute(header + "PEDEBUG_PRESERVE2_ACTIVE", "0");
			
			rangeStart = Long.parseLong(preserveRange2Start, 16);
			rangeEnd = Long.parseLong(preserveRange2End, 16);
			
			config.setAttribute(header + "PEDEBUG_PRESERVE2_START", Long.toString(rangeStart));
			config.setAttribute(header + "PEDEBUG_PRESERVE2_END", Long.toString(rangeEnd));
			
			if (preserveRange3Enabled)
				config.setAttribute(header + "PEDEBUG_PRESERVE3_ACTIVE", "1");
			else
				config.setAttribute(header + "PEDEBUG_PRESERVE3_ACTIVE", "0");
			
			rangeStart = Long.parseLong(preserveRange3Start, 16);
			rangeEnd = Long.parseLong(preserveRange3End, 16);
			
			config.setAttribute(header + "PEDEBUG_PRESERVE3_START", Long.toString(rangeStart));
			config.setAttribute(header + "PEDEBUG_PRESERVE3_END", Long.toString(rangeEnd));
		}
		
		if (device != null && device.hasPartition()) {
			
			// Parsed before any key of this group is written, so a partition that is not hex
			// throws before the group is partly saved.
			long partitionLong = Long.parseLong(partition, 16);
			
			if (partitionEnabled)
				config.setAttribute(header + "PEDEBUG_DO_PARTITIONING", "1");
			else
				config.setAttribute(header + "PEDEBUG_DO_PARTITIONING", "0");
			
			config.setAttribute(header + "PEDEBUG_PARTITION_PARAM", Long.toString(partitionLong));
			
			if (preservePartition)
				config.setAttribute(header + "PEDEBUG_DO_PRESERVE_PARTITIONING", "1");
			else 
				config.setAttribute(header + "PEDEBUG_DO_PRESERVE_PARTITIONING", "0");
		}
	}
	
	/**
	 * Builds the dialog inside the shell that run passes in and wires up its listeners. It fills
	 * the widgets from the outer fields, and apart from replacing a zero trim override it writes
	 * them back only in saveGUISettings, so Cancel leaves the settings as they were. Algorithm
	 * changes made here reach the outer device at once and are not undone by Cancel. The Done
	 * button is enabled only while the relevant error flags are all false; only
	 * loadDefaultGUISettings and the trim key handler assign them.
	 */
	private class OptionsDialog {
		
		//Handles range validation checks
		private boolean preserveRange1StartError = false;
		private boolean preserveRange2StartError = false;
		private boolean preserveRange3StartError = false;
		private boolean preserveRange1EndError = false;
		private boolean preserveRange2EndError = false;
		private boolean preserveRange3EndError = false;
		
		//Handles Custom Trim Validation checks
		private boolean customTrimError = false;
										
		/**
		 * The shell passed in by run. It shadows the outer parent, so inside this class parent
		 * means the dialog shell, not the composite the outer object was built with.
		 */
		private Composite parent;
												
		protected static final int maxAddressRanges = 30;
		protected static final String preservedRangeEnabledText = "Data that resides in a preserved range of memory will be maintained through erase/program cycles. Values will be masked to match the row size of the memory.";
		protected static final String preservedRangeDisabledText = "Preserve Range Functionality is not enabled for this Device/Algorithm.";
		
		protected static final int numGuiPreservedRanges = 3;
		
		private Group promptOnFlashGroup;
		private Button alwaysEraseCheckButton;
		private Button enableProgDlgCheckButton;

		private Group flashAlgorithmSelectionGroup;
		private Label flashAlgorithmLabel;
		private Label chipLogoLabel;
		
		//Element to allow user to select an ALTERNATIVE algorithm to use.
		private Button alternativeAlgorithmButton;
		private Button useAlternativeAlgorithmButton;
		
		private Group preserveRangeGroup;
		private Label preserveRangeCaption;
		private Button preserveRange1CheckButton;
		private Label from1Label;
		private Label to1Label;
		
		private Button preserveRange2CheckButton;
		private Label from2Label;
		private Label to2Label;
		
		private Button preserveRange3CheckButton;
		private Label from3Label;
		private Label to3Label;
		
		private Group syncToPllGroup;
		private Button freqSyncChangeCheckButton;
		
		private Group trimGroup;
		private Button trimCheckButton;
		
		private Button doneButton;
		private Button cancelButton;
		
		private Group customTrimGroup;
		private Label defaultTrimReferenceLabel;
		private Label customTrimDefaultLabel;
		private Label hz1Label;
		private Label customTrimLowLabel;
		private Label toLabel;
		private Label customTrimHighLabel;
		private Label hz2Label;
		private Button customTrimButton;
		private Text customTrimText;
		private Label hz3Label;
		
		private Group partitionGroup;
		private Canvas dataGroup;
		private Button enablePartitionButton;
		private Button preservePartitionButton;
		
		private Text enablePartitionText;
		
		private Canvas descriptionGroup;
		private Label partitionLabel1;
		private Label partitionLabel2;
		private Label partitionLabel3;
		
		private Text to3Text;
		private Text from3Text;
		private Text to2Text;
		private Text from2Text;
		private Text to1Text;
		private Text from1Text;
		private Text fileName;
		
		private Combo flashAlgorithmCombo;
		/**
		 * The last path picked in the file dialog, or this placeholder before any pick. The
		 * chooser skips its error message when the buffer still equals the placeholder.
		 */
		private String fileNameBuffer = "Choose an Algorithm";
		/**
		 * Bold 9-point font data. The Font built from it in the constructor is disposed together
		 * with the shell.
		 */
		private final FontData LABEL_FONT_BOLD = new FontData("", 9, SWT.BOLD);
		
		/**
		 * Error markers on the three range check boxes. The Done handler shows them when it merges
		 * overlapping ranges and hides them on a later Done that finds no overlap for that range.
		 */
		private ControlDecoration preserve1Decoration;
		private ControlDecoration preserve2Decoration;
		private ControlDecoration preserve3Decoration;
		
		private ControlDecoration preserve1StartDecoration;
		private ControlDecoration preserve1EndDecoration;
		
		private ControlDecoration preserve2StartDecoration;
		private ControlDecoration preserve2EndDecoration;
		
		private ControlDecoration preserve3StartDecoration;
		private ControlDecoration preserve3EndDecoration;
		
		private ControlDecoration customTrimDecoration;
		
		/**
		 * Lays the shell out in two columns. The left column stacks the prompt group and the
		 * algorithm group, the preserve-range group takes the right column, and the sync, trim,
		 * custom-trim, partition and button rows each span both. loadDefaultGUISettings runs at
		 * the end and touches widgets from every group, so all of them must exist before that
		 * call.
		 */
		private OptionsDialog(Composite parent) {
			FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
			FieldDecoration infoDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_INFORMATION);
			
			this.parent = parent;
			// A Font holds an OS resource that SWT does not free along with the widgets that use
			// it, so it is disposed when the shell is.
			Font labelFontBold = new Font(parent.getDisplay(), LABEL_FONT_BOLD);
			parent.addDisposeListener(e -> labelFontBold.dispose());
			
			parent.setLayout(new GridLayout(2, false));
			
			Canvas flashCanvas = new Canvas(parent, SWT.NONE);
			flashCanvas.setLayout(new GridLayout(1, false));
			GridData layoutData = new GridData(GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
			
			flashCanvas.setLayoutData(layoutData);
			
			promptOnFlashGroup = new Group(flashCanvas, SWT.NONE);
			promptOnFlashGroup.setLayout(new GridLayout(1, false));
			promptOnFlashGroup.setText("Prompt on Flash Program?");
			layoutData = new GridData(GridData.FILL_HORIZONTAL);
			promptOnFlashGroup.setLayoutData(layoutData);
			
			// This box is fixed as checked and disabled, so it only shows the behavior. Only the
			// programming-dialog box below can be changed by the user.
			alwaysEraseCheckButton = new Button(promptOnFlashGroup, SWT.CHECK);
			alwaysEraseCheckButton.setText("Always Erase and Program flash without asking.");
			alwaysEraseCheckButton.setSelection(true);
			alwaysEraseCheckButton.setEnabled(false);
			
			enableProgDlgCheckButton = new Button(promptOnFlashGroup, SWT.CHECK);
			enableProgDlgCheckButton.setText("Enable Flash Programming Dialog.");
			
			flashAlgorithmSelectionGroup = new Group(flashCanvas, SWT.NONE);
			flashAlgorithmSelectionGroup.setText("Flash Algorithm Selection");
			flashAlgorithmSelectionGroup.setLayout(new GridLayout(2, false));
			flashAlgorithmSelectionGroup.setLayoutData(new GridData(GridData.GRAB_VERTICAL | GridData.FILL_BOTH));
			flashAlgorithmLabel = new Label(flashAlgorithmSelectionGroup, SWT.WRAP);
			flashAlgorithmLabel.setText("Use the Following Flash Algorithm when Programming Flash Data:\n(WARNING: Changing the algorithm will clear all preserved ranges)");
			layoutData = new GridData();
			layoutData.horizontalSpan = 2;

			flashAlgorithmLabel.setLayoutData(layoutData);
			// Entry 0 is "(Default)" and the device's alternative algorithms follow in order, so a
			// combo index is exactly the index selectAlgorithm takes.
			flashAlgorithmCombo = new Combo(flashAlgorithmSelectionGroup, SWT.READ_ONLY );
			flashAlgorithmCombo.add("(Default)");
			
			for( String alg : device.getAlternativeAlgorithms() ){
				flashAlgorithmCombo.add( alg );
			}
			
			// Set before the modify listener is attached, so it cannot trigger an algorithm
			// change.
			flashAlgorithmCombo.setText("(Default)");
			
			layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_END);
			// Any change to the shown entry applies that algorithm to the device. resetSettings
			// then unchecks all preserve ranges and resets them to the aligned base address, as
			// the label above warns, and updateGUI adapts the groups.
			flashAlgorithmCombo.addModifyListener(new ModifyListener(){

				@Override
				public void modifyText(ModifyEvent e) {
					device.selectAlgorithm( flashAlgorithmCombo.getSelectionIndex() );
					resetSettings();
					updateGUI();
				}
			});
			
			flashAlgorithmCombo.setLayoutData(layoutData);
			
			chipLogoLabel = new Label(flashAlgorithmSelectionGroup, SWT.NONE);	
			// An image created this way has to be disposed explicitly; the dispose listener frees
			// it together with the label.
			Image img = Activator.getImageDescriptor("/images/advProgrammingOptions/chip.bmp").createImage();
			chipLogoLabel.setImage(img);
			chipLogoLabel.addDisposeListener(e -> img.dispose());
			layoutData = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_END | GridData.FILL_VERTICAL);
			chipLogoLabel.setLayoutData(layoutData);
						
			
			alternativeAlgorithmButton = new Button(flashAlgorithmSelectionGroup, SWT.NONE );
			// Opens a file dialog filtered to the device's algorithm extension. A new path is
			// accepted only if its last dot-separated part, lower-cased, equals
			// getAlgorithmExtension() and the device validates it. The device then loads the file,
			// and the widgets are reset and adapted to what the new algorithm supports.
			alternativeAlgorithmButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					FileDialog dlg = new FileDialog(parent.getShell(), SWT.OPEN);
		            dlg.setFilterNames(new String[] {device.getArchitecture().getName().toUpperCase() + " Flash Algorithm (*." + device.getAlgorithmExtension().toUpperCase() + ")"});
		            dlg.setFilterExtensions(new String[] {"*." + device.getAlgorithmExtension()});
		            dlg.setFilterIndex(0);
		            fileNameBuffer = dlg.open();
		            // A cancelled file dialog returns null. Substituting the current name makes
		            // the comparison below equal, so nothing changes.
		            if(fileNameBuffer == null) {
		            	fileNameBuffer = fileName.getText();
		            }
		            if (!fileNameBuffer.equals( fileName.getText() ) ) {
		            	// "flash.V2.Alg" splits into three parts and gives "alg". A name without a
		            	// dot gives the whole name, and a name made only of dots splits into
		            	// nothing, hence the empty-extension case.
		            	String subs[] = fileNameBuffer.split( "\\." );	            	
		            	String ext = (subs.length==0) ? "" : subs[subs.length-1].toLowerCase();
		            	if( ext.equals( device.getAlgorithmExtension()) && device.isValidAlgorithm( fileNameBuffer ) ){ 
		            		device.processAlgorithm( fileNameBuffer );
		            		resetSettings();
		            		updateGUI();
		            	} else if (!fileNameBuffer.equals("Choose an Algorithm")) {
		            		MessageDialog.openError(parent.getShell(), "ERROR: Ivalid Algorithm", "The algorithm selected is invalid");
		            		fileNameBuffer = fileName.getText();
		            	}
		            	fileName.setText( fileNameBuffer );
		            } 
				}
			});		
			alternativeAlgorithmButton.setText("Choose Alternative Algorithm");
					
			useAlternativeAlgorithmButton = new Button(flashAlgorithmSelectionGroup ,  SWT.CHECK);
			useAlternativeAlgorithmButton.setText("Use Alternative Algorithm"); 
			
			//Listener for Use Alternative Algorithm Button
			useAlternativeAlgorithmButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Checking the box loads the name shown in the text field if it contains the
					// algorithm extension, compared case-insensitively as a substring. Input then
					// moves from the combo to the file chooser. Unchecking goes back to the
					// combo's algorithm.
					if( useAlternativeAlgorithmButton.getSelection() ){
						// When no path is saved, the last picked path, or the placeholder, is
						// shown first.
						if( userAlgorithm.equals("") )						
							fileName.setText( fileNameBuffer );
						if( fileName.getText().toLowerCase().contains( device.getAlgorithmExtension().toLowerCase() ) ){
							device.processAlgorithm( fileName.getText() );
							resetSettings();
							updateGUI();
						}
						flashAlgorithmCombo.setEnabled(false);
						alternativeAlgorithmButton.setEnabled(true);
						fileName.setEnabled(true);
					}
					else {
						revertDefaultAlgorithm();
					}
				}
			});
			
			// Created after the listeners above that use it. They run only once the dialog is
			// open, and by then this field is set. It is read-only, so its text changes only
			// through the code.
			fileName = new Text(flashAlgorithmSelectionGroup , SWT.BORDER | SWT.READ_ONLY);
			layoutData = new GridData();
			layoutData.widthHint = 200;
			fileName.setLayoutData(layoutData);
			
			
			layoutData = new GridData();
			// exclude takes the group out of the grid layout, while setVisible alone would leave
			// an empty gap. Both are set together here and again in updateGUI.
			layoutData.exclude = !device.hasPreserveRange();
			preserveRangeGroup = new Group(parent, SWT.NONE);
			preserveRangeGroup.setLayoutData(layoutData);
			preserveRangeGroup.setVisible(device.hasPreserveRange());
			preserveRangeGroup.setText("Non-Volatile Memory Preservation");
			GridLayout layout = new GridLayout(4, false);
			layout.horizontalSpacing = 10;
			preserveRangeGroup.setLayout(layout);
			preserveRangeGroup.setEnabled(device.hasPreserveRange());
			
			
			preserveRangeCaption = new Label(preserveRangeGroup, SWT.WRAP);
			preserveRangeCaption.setText(preservedRangeEnabledText);
			layoutData = new GridData();
			layoutData.horizontalSpan = 4;
			layoutData.widthHint = 205;
			// The width hint makes the wrapping caption break at 205 pixels instead of widening
			// the group.
			preserveRangeCaption.setLayoutData(layoutData);
			preserveRangeCaption.setEnabled(device.hasPreserveRange());
			
			preserveRange1CheckButton = new Button(preserveRangeGroup, SWT.CHECK);
			preserveRange1CheckButton.setText("Preserve this Range (Memory Range 1)");
			layoutData = new GridData();
			layoutData.horizontalSpan = 4;
			preserveRange1CheckButton.setLayoutData(layoutData);
			
			preserve1Decoration = new ControlDecoration(preserveRange1CheckButton, SWT.RIGHT | SWT.TOP);
			preserve1Decoration.setImage(fieldDecoration.getImage());
			preserve1Decoration.hide();
			
			from1Label = new Label(preserveRangeGroup, SWT.NONE);
			from1Label.setFont(labelFontBold);
			from1Label.setText("From:");
			from1Text = new Text(preserveRangeGroup , SWT.BORDER);
			layoutData = new GridData();
			layoutData.widthHint = 50;
			from1Text.setLayoutData(layoutData);
			
			// When focus leaves either field of range 1, the pair is normalized through Range and
			// aligned. A start of 400 with an end of 300 becomes 400-400 before alignment. Both
			// fields are rewritten even if only one changed, and the Done state is then
			// recomputed.
			from1Text.addFocusListener( new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					Range range = new Range(from1Text.getText(), to1Text.getText());
					from1Text.setText(device.alignAddress(range.getStart(), BEGIN));
					to1Text.setText(device.alignAddress(range.getEnd(), END));
					doneButton.setEnabled(!preserveRange1StartError && !preserveRange2StartError && !preserveRange3StartError && !preserveRange1EndError && !preserveRange2EndError && !preserveRange3EndError && !customTrimError);
				}
			});
			
        	// Accepts an edit only if every inserted character is a hex digit, so typing or
        	// pasting "0x10" is rejected as a whole because of the x. A deletion inserts empty
        	// text, which isHex already accepts.
        	from1Text.addVerifyListener( new VerifyListener(){
				public void verifyText(VerifyEvent event) {
					event.doit = isHex(event.text.toCharArray()) || event.character == SWT.BS || event.character == SWT.DEL;
				}
        	});
        	
            preserve1StartDecoration = new ControlDecoration(from1Text, SWT.RIGHT | SWT.TOP);
            preserve1StartDecoration.setImage(fieldDecoration.getImage());
            preserve1StartDecoration.hide();
			
			to1Label = new Label(preserveRangeGroup , SWT.NONE);
			to1Label.setFont(labelFontBold);
			to1Label.setText("To:");
			to1Text = new Text(preserveRangeGroup , SWT.BORDER);
			layoutData = new GridData();
			layoutData.widthHint = 50;
			to1Text.setLayoutData(layoutData);
			
			// Same normalization as in the start field, so leaving either field of range 1 gives
			// the same result.
			to1Text.addFocusListener( new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					Range range = new Range(from1Text.getText(), to1Text.getText());
					from1Text.setText(device.alignAddress(range.getStart(), BEGIN));
					to1Text.setText(device.alignAddress(range.getEnd(), END));
					doneButton.setEnabled(!preserveRange1StartError && !preserveRange2StartError && !preserveRange3StartError && !preserveRange1EndError && !preserveRange2EndError && !preserveRange3EndError && !customTrimError);
				}
			});
			
        	to1Text.addVerifyListener( new VerifyListener(){
				public void verifyText(VerifyEvent event) {
					event.doit = isHex(event.text.toCharArray()) || event.character == SWT.BS || event.character == SWT.DEL;
				}
        	});
        	
			preserve1EndDecoration = new ControlDecoration(to1Text, SWT.RIGHT | SWT.TOP);
			preserve1EndDecoration.setImage(fieldDecoration.getImage());
			preserve1EndDecoration.hide();
			
			preserveRange2CheckButton = new Button(preserveRangeGroup, SWT.CHECK);
			layoutData = new GridData();
			layoutData.horizontalSpan = 4;
			preserveRange2CheckButton.setLayoutData(layoutData);
			preserveRange2CheckButton.setText("Preserve this Range (Memory Range 2)");
			
            preserve2Decoration = new ControlDecoration(preserveRange2CheckButton, SWT.RIGHT | SWT.TOP);
            preserve2Decoration.setImage(fieldDecoration.getImage());
            preserve2Decoration.hide();
            
			from2Label = new Label(preserveRangeGroup, SWT.NONE);
			from2Label.setFont(labelFontBold);
			from2Label.setText("From:");
			from2Text = new Text(preserveRangeGroup , SWT.BORDER);
			layoutData = new GridData();
			layoutData.widthHint = 50;
			from2Text.setLayoutData(layoutData);
			
			// Range 2 gets the same focus-loss normalization and Done recomputation as range 1.
			from2Text.addFocusListener( new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					Range range = new Range(from2Text.getText(), to2Text.getText());
					from2Text.setText(device.alignAddress(range.getStart(), BEGIN));
					to2Text.setText(device.alignAddress(range.getEnd(), END));			
					doneButton.setEnabled(!preserveRange1StartError && !preserveRange2StartError && !preserveRange3StartError && !preserveRange1EndError && !preserveRange2EndError && !preserveRange3EndError && !customTrimError);
				}
			});
			
        	from2Text.addVerifyListener( new VerifyListener(){
				public void verifyText(VerifyEvent event) {
					event.doit = isHex(event.text.toCharArray()) || event.character == SWT.BS || event.character == SWT.DEL;
				}
        	});
        	
			preserve2StartDecoration = new ControlDecoration(from2Text, SWT.RIGHT | SWT.TOP);
			preserve2StartDecoration.setImage(fieldDecoration.getImage());
			preserve2StartDecoration.hide();
			
			to2Label = new Label(preserveRangeGroup , SWT.NONE);
			to2Label.setFont(labelFontBold);
			to2Label.setText("To:");
			to2Text = new Text(preserveRangeGroup , SWT.BORDER);
			layoutData = new GridData();
			layoutData.widthHint = 50;
			to2Text.setLayoutData(layoutData);
			
			// Same as the start field of range 2.
			to2Text.addFocusListener( new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					Range range = new Range(from2Text.getText(), to2Text.getText());
					from2Text.setText(device.alignAddress(range.getStart(), BEGIN));
					to2Text.setText(device.alignAddress(range.getEnd(), END));
					doneButton.setEnabled(!preserveRange1StartError && !preserveRange2StartError && !preserveRange3StartError && !preserveRange1EndError && !preserveRange2EndError && !preserveRange3EndError && !customTrimError);
				}
			});
			
        	to2Text.addVerifyListener( new VerifyListener(){
				public void verifyText(VerifyEvent event) {
					event.doit = isHex(event.text.toCharArray()) || event.character == SWT.BS || event.character == SWT.DEL;
				}
        	});
        	
			preserve2EndDecoration = new ControlDecoration(to2Text, SWT.RIGHT | SWT.TOP);
			preserve2EndDecoration.setImage(fieldDecoration.getImage());
			preserve2EndDecoration.hide();
			
			preserveRange3CheckButton = new Button(preserveRangeGroup , SWT.CHECK);
			preserveRange3CheckButton.setText("Preserve this Range (Memory Range 3)");
			layoutData = new GridData();
			layoutData.horizontalSpan = 4;
			preserveRange3CheckButton.setLayoutData(layoutData);
			
            preserve3Decoration = new ControlDecoration(preserveRange3CheckButton, SWT.RIGHT | SWT.TOP);
            preserve3Decoration.setImage(fieldDecoration.getImage());
            preserve3Decoration.hide();
            
			from3Label = new Label(preserveRangeGroup , SWT.NONE);
			from3Label.setFont(labelFontBold);
			from3Label.setText("From:");
			from3Text = new Text(preserveRangeGroup , SWT.BORDER);
			layoutData = new GridData();
			layoutData.widthHint = 50;
			from3Text.setLayoutData(layoutData);
			
			// Range 3 gets the same focus-loss normalization as ranges 1 and 2.
			from3Text.addFocusListener( new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					Range range = new Range(from3Text.getText(), to3Text.getText());
					from3Text.setText(device.alignAddress(range.getStart(), BEGIN));
					to3Text.setText(device.alignAddress(range.getEnd(), END));
					doneButton.setEnabled(!preserveRange1StartError && !preserveRange2StartError && !preserveRange3StartError && !preserveRange1EndError && !preserveRange2EndError && !preserveRange3EndError && !customTrimError);
				}
			});
			
		       	from3Text.addVerifyListener( new VerifyListener(){
					public void verifyText(VerifyEvent event) {
						event.doit = isHex(event.text.toCharArray()) || event.character == SWT.BS || event.character == SWT.DEL;
					}
	        	});
	        	
			preserve3StartDecoration = new ControlDecoration(from3Text, SWT.RIGHT | SWT.TOP);
			preserve3StartDecoration.setImage(fieldDecoration.getImage());
			preserve3StartDecoration.hide();
			
			to3Label = new Label(preserveRangeGroup , SWT.NONE);
			to3Label.setFont(labelFontBold);
			to3Label.setText("To:");
			to3Text = new Text(preserveRangeGroup , SWT.BORDER);
			layoutData = new GridData();
			layoutData.widthHint = 50;
			to3Text.setLayoutData(layoutData);
			
			// Same as the start field of range 3.
			to3Text.addFocusListener( new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					Range range = new Range(from3Text.getText(), to3Text.getText());
					from3Text.setText(device.alignAddress(range.getStart(), BEGIN));
					to3Text.setText(device.alignAddress(range.getEnd(), END));
					doneButton.setEnabled(!preserveRange1StartError && !preserveRange2StartError && !preserveRange3StartError && !preserveRange1EndError && !preserveRange2EndError && !preserveRange3EndError && !customTrimError);
				}
			});
			
  	       	to3Text.addVerifyListener( new VerifyListener(){
				public void verifyText(VerifyEvent event) {
					event.doit = isHex(event.text.toCharArray()) || event.character == SWT.BS || event.character == SWT.DEL;
				}
        	});
        	
			
			preserve3EndDecoration = new ControlDecoration(to3Text, SWT.RIGHT | SWT.TOP);
			preserve3EndDecoration.setImage(fieldDecoration.getImage());
			preserve3EndDecoration.hide();
			
			// The check box in this group is checked and disabled, and no code reads it, so the
			// group only displays information.
			syncToPllGroup = new Group(parent , SWT.NONE);
			syncToPllGroup.setText("Sync to PLL Change" );
			layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_BOTH);
			layoutData.horizontalSpan = 2;
			syncToPllGroup.setLayout(new GridLayout(1, true));
			syncToPllGroup.setLayoutData(layoutData);
			
			freqSyncChangeCheckButton = new Button(syncToPllGroup, SWT.CHECK);
			freqSyncChangeCheckButton.setEnabled(false);
			freqSyncChangeCheckButton.setSelection(true);
			freqSyncChangeCheckButton.setText("Automatically synchronize to the target frequency after each step");
			
			trimGroup = new Group(parent, SWT.NONE);
			layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_BOTH);
			layoutData.horizontalSpan = 2;
			// When the device has no custom trim, the trim group is excluded from the layout;
			// updateGUI repeats this after each algorithm change.
			layoutData.exclude = !device.hasCustomTrim();
			trimGroup.setLayoutData(layoutData);
			trimGroup.setLayout(new GridLayout(1, true));

			trimCheckButton = new Button(trimGroup, SWT.CHECK);
			trimCheckButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
				}
			});
			trimCheckButton.setText("Calculate Trim and Program the Non-Volatile Trim Register");
			
			// The three range boxes are usable only while the current algorithm supports preserve
			// ranges; revertDefaultAlgorithm sets this again after an algorithm change.
			preserveRange1CheckButton.setEnabled(device.hasPreserveRange());
			preserveRange2CheckButton.setEnabled(device.hasPreserveRange());
			preserveRange3CheckButton.setEnabled(device.hasPreserveRange());
			
			
			useAlternativeAlgorithmButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {				
				}
			});
			
			//Enable or disable the range fields along with the check box
			preserveRange1CheckButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
						
					// When a range is unchecked, its own error flags drop out of the Done test, so
					// an unused range cannot block Done. Ranges 2 and 3 follow the same pattern.
					if (preserveRange1CheckButton.getSelection()) {
						from1Label.setEnabled(true);
						from1Text.setEnabled(true);
						to1Label.setEnabled(true);
				    	to1Text.setEnabled(true);
				    	doneButton.setEnabled(!preserveRange1StartError && !preserveRange2StartError && !preserveRange3StartError && !preserveRange1EndError && !preserveRange2EndError && !preserveRange3EndError && !customTrimError);
					} else {
						from1Label.setEnabled(false);
						from1Text.setEnabled(false);
						to1Label.setEnabled(false);
				    	to1Text.setEnabled(false);
				    	doneButton.setEnabled(!preserveRange2StartError && !preserveRange3StartError && !preserveRange2EndError && !preserveRange3EndError && !customTrimError);
					}
				}
			});
			
			preserveRange2CheckButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (preserveRange2CheckButton.getSelection()) {
						from2Label.setEnabled(true);
						from2Text.setEnabled(true);
						to2Label.setEnabled(true);
						to2Text.setEnabled(true);
						doneButton.setEnabled(!preserveRange1StartError && !preserveRange2StartError && !preserveRange3StartError && !preserveRange1EndError && !preserveRange2EndError && !preserveRange3EndError && !customTrimError);
					} else {
						from2Label.setEnabled(false);
						from2Text.setEnabled(false);
						to2Label.setEnabled(false);
						to2Text.setEnabled(false);
						doneButton.setEnabled(!preserveRange1StartError && !preserveRange3StartError && !preserveRange1EndError && !preserveRange3EndError && !customTrimError);
					}
				}
			});
			
			preserveRange3CheckButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (preserveRange3CheckButton.getSelection()) {
						from3Label.setEnabled(true);
						from3Text.setEnabled(true);
						to3Label.setEnabled(true);
						to3Text.setEnabled(true);
						doneButton.setEnabled(!preserveRange1StartError && !preserveRange2StartError && !preserveRange3StartError && !preserveRange1EndError && !preserveRange2EndError && !preserveRange3EndError && !customTrimError);
					} else {
						from3Label.setEnabled(false);
						from3Text.setEnabled(false);
						to3Label.setEnabled(false);
						to3Text.setEnabled(false);
						doneButton.setEnabled(!preserveRange1StartError && !preserveRange2StartError && !preserveRange1EndError && !preserveRange2EndError && !customTrimError);
					}
				}
			});
							
			customTrimGroup = new Group(parent, SWT.NONE);
			layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_BOTH);
			layoutData.horizontalSpan = 2;
			layoutData.exclude = !device.hasCustomTrim();
			customTrimGroup.setLayoutData(layoutData);
			layout = new GridLayout(7, false);
			layout.horizontalSpacing = 10;
			customTrimGroup.setLayout(layout);
			
			defaultTrimReferenceLabel = new Label(customTrimGroup, SWT.NONE);
			defaultTrimReferenceLabel.setText("Default trim reference frequency is:");
			
			customTrimDefaultLabel = new Label(customTrimGroup, SWT.NONE);
			customTrimDefaultLabel.setFont(labelFontBold);
			
			hz1Label = new Label(customTrimGroup, SWT.NONE);
 			hz1Label.setText("Hz. (Valid Range:");
			
 			customTrimLowLabel = new Label(customTrimGroup, SWT.NONE);
 			customTrimLowLabel.setFont(labelFontBold);
			
			toLabel = new Label(customTrimGroup, SWT.NONE);
			toLabel.setText("to");
			
			customTrimHighLabel = new Label(customTrimGroup, SWT.NONE);
			customTrimHighLabel.setFont(labelFontBold);
			
			hz2Label = new Label(customTrimGroup, SWT.NONE);
			hz2Label.setText("Hz)");
			
			customTrimButton = new Button(customTrimGroup, SWT.CHECK);
			customTrimButton.setText("Use custom trim reference frequency:");
			// Unchecking drops customTrimError from the Done test, since an unused override need
			// not be valid. The flag itself keeps the value the last key release gave it.
			customTrimButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					customTrimText.setEnabled(customTrimButton.getSelection());
					if (customTrimButton.getSelection()) {
						doneButton.setEnabled(!preserveRange1StartError && !preserveRange2StartError && !preserveRange3StartError && !preserveRange1EndError && !preserveRange2EndError && !preserveRange3EndError && !customTrimError);
					} else {
						doneButton.setEnabled(!preserveRange1StartError && !preserveRange2StartError && !preserveRange3StartError && !preserveRange1EndError && !preserveRange2EndError && !preserveRange3EndError);
					}
				}
			});
			
			layoutData = new GridData();
			layoutData.widthHint = 75;
			customTrimText = new Text(customTrimGroup, SWT.BORDER);
			customTrimText.setLayoutData(layoutData);
			
			// Validates the text on every key release. The error is set only when the custom box
			// is checked, the device supports custom trim and device.validateCustomTrim rejects
			// the text. The marker and its hover text follow the flag, and Done is recomputed.
			customTrimText.addKeyListener(new KeyListener(){

				@Override
				public void keyPressed( KeyEvent e ) {				
				}

				@Override
				public void keyReleased( KeyEvent e ) {
					boolean doCustomTrim = customTrimButton.getSelection() && device.hasCustomTrim();
					boolean isCustomTrimValid = device.validateCustomTrim(customTrimText.getText());		
					customTrimError = doCustomTrim && !isCustomTrimValid;

					if (customTrimError) {
						customTrimDecoration.show();
						String customTrimOutOfBoundsMessage = "Error: Custom Trim out of bounds";
						customTrimDecoration.setDescriptionText(customTrimOutOfBoundsMessage);
						customTrimDecoration.showHoverText(customTrimOutOfBoundsMessage);
					} else {
						customTrimDecoration.hide();
					}
	
					doneButton.setEnabled(!preserveRange1StartError && !preserveRange2StartError && !preserveRange3StartError && !preserveRange1EndError && !preserveRange2EndError && !preserveRange3EndError && !customTrimError);
				}			
			});
				
			// The key listener above uses this decoration. It exists before the dialog opens, so
			// no key event can reach the listener earlier.
			customTrimDecoration = new ControlDecoration(customTrimText, SWT.RIGHT | SWT.TOP);
			customTrimDecoration.setImage(fieldDecoration.getImage());
			customTrimDecoration.hide();
			
			hz3Label = new Label(customTrimGroup, SWT.NONE);
			hz3Label.setText("Hz");
			layoutData = new GridData();
			layoutData.horizontalSpan = 4;
			hz3Label.setLayoutData(layoutData);
			
			partitionGroup = new Group(parent, SWT.NONE);
			partitionGroup.setText("Partition");
			
			layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_BOTH);
			layoutData.horizontalSpan = 2;
			partitionGroup.setLayoutData(layoutData);
			partitionGroup.setLayout(new GridLayout(2, false));
			
			layoutData = new GridData(SWT.FILL, SWT.DEFAULT, false, false);
			layoutData.horizontalSpan = 2;
			dataGroup = new Canvas(partitionGroup, SWT.NONE);
			dataGroup.setLayout(new GridLayout(2, false));
			
			enablePartitionButton = new Button(dataGroup, SWT.CHECK);
			enablePartitionButton.setText("Enable Partitioning for the device");	
		
			enablePartitionText = new Text(dataGroup, SWT.BORDER);
			// Four hex digits make one 16-bit word. Per the tooltip, the high byte is the data set
			// size and the low byte the partition code, so "3F0F" gives 0x3F and 0x0F.
			enablePartitionText.setTextLimit(4);
			layoutData = new GridData();
			layoutData.widthHint = 50;
			enablePartitionText.setLayoutData(layoutData);
			
			// The partition value can be edited only while partitioning is checked.
			enablePartitionButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					enablePartitionText.setEnabled(enablePartitionButton.getSelection());
				}
			});
			
			ControlDecoration enablePartitionDecoration = new ControlDecoration(enablePartitionButton, SWT.RIGHT | SWT.TOP);
			enablePartitionDecoration.setImage(infoDecoration.getImage());
			enablePartitionDecoration.show();
			
	        enablePartitionText.addVerifyListener( new VerifyListener(){
				public void verifyText(VerifyEvent event) {
					event.doit = isHex(event.text.toCharArray()) || event.character == SWT.BS || event.character == SWT.DEL;
				}
			});
        	
			final ToolTip partitionTip = new ToolTip(enablePartitionButton.getShell(), SWT.BALLOON | SWT.LEFT);
			partitionTip.setText("Enable Partitioning for the device");
			partitionTip.setMessage("Use the following text field to specify a value for EEPROM Data Set Size and FlexNVM Partition Code.  The text field accepts a word hex value; High byte of the text field corresponds to the EEPROM Data Set Size, and Low byte of the text field corresponds to the FlexNVM Partition Code.\n\nPlease refer to individual device reference manuals in order to determine valid EEPROM Data Set Size and FLexNVM Partition Code Values.");
			partitionTip.setAutoHide(false);
			
			// Hovering shows the balloon after 500 ms, and leaving hides it 500 ms later. autoHide
			// is off, so only the exit handler hides the balloon.
			enablePartitionButton.addListener(SWT.MouseHover, new Listener(){
				public void handleEvent(Event event) {
					final Runnable runnable = new Runnable() {
						public void run() {
							partitionTip.setVisible(true);
						}
					};
					partitionTip.getDisplay().timerExec(500, runnable);
				}
			});
			
			enablePartitionButton.addListener(SWT.MouseExit, new Listener(){
				public void handleEvent(Event event) {
					final Runnable runnable = new Runnable() {
						public void run() {
							partitionTip.setVisible(false);
						}
					};
					partitionTip.getDisplay().timerExec(500, runnable);
				}
			});
						
			/** Preserve partition option; updateGUI shows it only while the algorithm supports it **/
			{
				preservePartitionButton = new Button(dataGroup, SWT.CHECK);
				preservePartitionButton.setText("Preserve Partitioning for the Device");
				layoutData = new GridData();
				layoutData.widthHint = 50;
				ControlDecoration preservePartitionDecoration = new ControlDecoration(preservePartitionButton, SWT.RIGHT | SWT.TOP);
				preservePartitionDecoration.setImage(infoDecoration.getImage());
				preservePartitionDecoration.show();
				
				// Same delayed show-and-hide balloon as the partition button, for the
				// preserve-partition box.
				final ToolTip preserveTip = new ToolTip(preservePartitionButton.getShell(), SWT.BALLOON | SWT.LEFT);
				preserveTip.setText("Preserve Partitioning for the Device");
				preserveTip.setMessage("Preserve the EEPROM Data Set Size and FlexNVM Partition Code across a mass erase.\nIf Preserve Range is being used to preserve EEPROM data, then this checkbox must be checked.");
				preserveTip.setAutoHide(false);
				
				preservePartitionButton.addListener(SWT.MouseHover, new Listener(){
					public void handleEvent(Event event) {
						final Runnable runnable = new Runnable() {
							public void run() {
								preserveTip.setVisible(true);
							}
						};
						preserveTip.getDisplay().timerExec(500, runnable);
					}
				});
				
				preservePartitionButton.addListener(SWT.MouseExit, new Listener(){
					public void handleEvent(Event event) {
						final Runnable runnable = new Runnable() {
							public void run() {
								preserveTip.setVisible(false);
							}
						};
						preserveTip.getDisplay().timerExec(500, runnable);
					}
				});
			}
				
			descriptionGroup = new Canvas(partitionGroup, SWT.NONE);
			layoutData = new GridData(SWT.CENTER, SWT.DEFAULT, true, false);
			descriptionGroup.setLayout(new GridLayout(1, true));
			descriptionGroup.setLayoutData(layoutData);
	
			partitionLabel1 = new Label(descriptionGroup, SWT.NONE);
			partitionLabel1.setText("EEPROM data set size : FlexNVM partition code");
			layoutData = new GridData();
			layoutData.horizontalAlignment = GridData.BEGINNING;
			partitionLabel1.setLayoutData(layoutData);
			
			partitionLabel2 = new Label(descriptionGroup, SWT.NONE);
			partitionLabel2.setText("EEPROM data set size must be within 0x00..0x3f");
			layoutData = new GridData();
			partitionLabel2.setLayoutData(layoutData);
			
			partitionLabel3 = new Label(descriptionGroup, SWT.NONE);
			partitionLabel3.setText("FlexNVM partition code must be within 0x00...0x0f");
			layoutData = new GridData();
			layoutData.horizontalAlignment = GridData.END;
			partitionLabel3.setLayoutData(layoutData);
			
			// Reuses the GridData object already set on the group, so exclude changes the layout
			// data the group already has.
			layoutData = (GridData)partitionGroup.getLayoutData();
			layoutData.exclude = !device.hasPartition();
			partitionGroup.setEnabled(device.hasPartition());
			partitionGroup.setLayoutData(layoutData);
			dataGroup.setEnabled(device.hasPartition());
			
			// Layout data for the button row created below; the row fills both columns and takes
			// any spare space.
			layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
			layoutData.horizontalSpan = 2;

			
			//Buttons are created last so that they sit at the bottom.
			Canvas buttonCanvas = new Canvas(parent, SWT.NONE);
			buttonCanvas.setLayoutData(layoutData);
			buttonCanvas.setLayout(new GridLayout(3, false));
			
			// Revert refills the widgets from the outer fields, which hold the values last loaded
			// or saved, not the device defaults.
			Button revertButton = new Button(buttonCanvas, SWT.NONE);
			revertButton.setText("Revert");
			revertButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					loadDefaultGUISettings();
				}
			});
			layoutData = new GridData(SWT.END, SWT.DEFAULT, true, false);
			layoutData.widthHint = 90;
			layoutData.horizontalIndent = 0;
			revertButton.setLayoutData(layoutData);
			

			doneButton = new Button(buttonCanvas, SWT.NONE);
			doneButton.setText("Done");
			// Done first resolves overlaps among checked ranges and saves and closes only when it
			// finds none. Each overlap widens the lower-numbered range to span both, unchecks the
			// higher-numbered one, marks both with a message and leaves the dialog open, so a
			// second Done is needed. Example: ranges 1 and 2 checked as 100-1FF and 180-2FF, range
			// 3 unchecked: range 1 becomes 100-2FF and range 2 is unchecked.
			doneButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					boolean close = true;
					
					// Ranges are built even for unchecked boxes; the check box states decide below
					// whether an overlap counts.
					Range range1 = new Range(from1Text.getText(), to1Text.getText());
					Range range2 = new Range(from2Text.getText(), to2Text.getText());
					Range range3 = new Range(from3Text.getText(), to3Text.getText());
					
					boolean range1and2Overlap = detectOverlap(range1, range2);
					boolean range1and3Overlap = detectOverlap(range1, range3);
					boolean range2and3Overlap = detectOverlap(range2, range3);
					boolean range123Overlap = range1and2Overlap && range1and3Overlap && range1and3Overlap;
						
					boolean range1overlap = false;
					boolean range2overlap = false;
					boolean range3overlap = false;
					
					boolean overlap1and2Error = preserveRange1CheckButton.getSelection() && preserveRange2CheckButton.getSelection() && range1and2Overlap;
					boolean overlap123Error = preserveRange1CheckButton.getSelection() && preserveRange2CheckButton.getSelection() && preserveRange3CheckButton.getSelection() && range123Overlap;
					// With all three ranges checked and overlapping, range 1 is widened to span
					// all three, and ranges 2 and 3 are unchecked and their fields disabled.
					if(overlap123Error) {
						close = false;
						preserveRange1CheckButton.setSelection(true);

						// The merge runs in two steps, 1 with 2 and then that result with 3, which
						// gives the overall minimum start and maximum end.
						Range range1and2 = combineRanges(range1, range2);
						from1Text.setText(combineRanges(range1and2, range3).getStart());
						to1Text.setText(combineRanges(range1and2, range3).getEnd());

						preserveRange2CheckButton.setSelection(false);
						from2Label.setEnabled(false);
						from2Text.setEnabled(false);
						to2Label.setEnabled(false);
						to2Text.setEnabled(false);
						
						preserveRange3CheckButton.setSelection(false);
						from3Label.setEnabled(false);
						from3Text.setEnabled(false);
						to3Label.setEnabled(false);
						to3Text.setEnabled(false);
						
						range1overlap = true;
						range2overlap = true;
						range3overlap = true;
						
						preserve1Decoration.show();
						
						String overlap1Message = "Range 1,2 and 3 Overlap Error: Updated Range 1 to: " + from1Text.getText() + "-" +  to1Text.getText();
						String overlap2Message = "Range 1,2 and 3 Overlap Error: Disabled Range 2";
						String overlap3Message = "Range 1,2 and 3 Overlap Error: Disabled Range 3";
						
						preserve1Decoration.setDescriptionText(overlap1Message);
						preserve1Decoration.showHoverText(overlap1Message);
						
						preserve2Decoration.show();
						preserve2Decoration.setDescriptionText(overlap2Message);
						preserve2Decoration.showHoverText(overlap2Message);
						
						preserve3Decoration.show();
						preserve3Decoration.setDescriptionText(overlap3Message);
						preserve3Decoration.showHoverText(overlap3Message);
					}
					// Only when the three-way merge did not run, which already holds range 2.
					else if(overlap1and2Error) {
						close = false;
						preserveRange1CheckButton.setSelection(true);
						from1Text.setText(combineRanges(range1, range2).getStart());
						to1Text.setText(combineRanges(range1, range2).getEnd());

						preserveRange2CheckButton.setSelection(false);
						from2Label.setEnabled(false);
						from2Text.setEnabled(false);
						to2Label.setEnabled(false);
						to2Text.setEnabled(false);
						
						range1overlap = true;
						range2overlap = true;
						
						preserve1Decoration.show();
						
						String overlap1Message = "Range 1 and 2 Overlap Error: Updated Range 1 to: " + from1Text.getText() + "-" +  to1Text.getText();
						String overlap2Message = "Range 1 and 2 Overlap Error: Disabled Range 2";
						
						preserve1Decoration.setDescriptionText(overlap1Message);
						preserve1Decoration.showHoverText(overlap1Message);
						
						preserve2Decoration.show();
						preserve2Decoration.setDescriptionText(overlap2Message);
						preserve2Decoration.showHoverText(overlap2Message);
					}
					// Each test reads the current check box state, so a range that an earlier
					// merge in this handler unchecked no longer counts here.
					boolean overlap1and3Error = preserveRange1CheckButton.getSelection() && preserveRange3CheckButton.getSelection() && range1and3Overlap;
					if(overlap1and3Error) {
						close = false;
						preserveRange1CheckButton.setSelection(true);
						from1Text.setText(combineRanges(range1, range3).getStart());
						to1Text.setText(combineRanges(range1, range3).getEnd());
						preserveRange3CheckButton.setSelection(false);
						from3Label.setEnabled(false);
						from3Text.setEnabled(false);
						to3Label.setEnabled(false);
						to3Text.setEnabled(false);
						
						range1overlap = true;
						range3overlap = true;
						
						preserve1Decoration.show();
						
						String overlap1Message = "Range 1 and 3 Overlap Error: Updated Range 1 to: " + from1Text.getText() + "-" +  to1Text.getText();
						String overlap3Message = "Range 1 and 3 Overlap Error: Disabled Range 3";
						
						preserve1Decoration.setDescriptionText(overlap1Message);
						preserve1Decoration.showHoverText(overlap1Message);
						
						preserve3Decoration.show();
						preserve3Decoration.setDescriptionText(overlap3Message);
						preserve3Decoration.showHoverText(overlap3Message);
					}
					boolean overlap2and3Error = preserveRange2CheckButton.getSelection() && preserveRange3CheckButton.getSelection() && range2and3Overlap;
					// Range 2 absorbs range 3 when both are still checked and overlap.
					if(overlap2and3Error) {
						close = false;
						preserveRange2CheckButton.setSelection(true);
						from2Text.setText(combineRanges(range2, range3).getStart());
						to2Text.setText(combineRanges(range2, range3).getEnd());
						preserveRange3CheckButton.setSelection(false);
						from3Label.setEnabled(false);
						from3Text.setEnabled(false);
						to3Label.setEnabled(false);
						to3Text.setEnabled(false);
						
						range2overlap = true;
						range3overlap = true;
						
						preserve2Decoration.show();
						
						String overlap2Message = "Range 2 and 3 Overlap Error: Updated Range 2 to: " + from2Text.getText() + "-" +  to2Text.getText();
						String overlap3Message = "Range 2 and 3 Overlap Error: Disabled Range 3";
						
						preserve2Decoration.setDescriptionText(overlap2Message);
						preserve2Decoration.showHoverText(overlap2Message);
						
						preserve3Decoration.show();
						preserve3Decoration.setDescriptionText(overlap3Message);
						preserve3Decoration.showHoverText(overlap3Message);
					}
					// Markers are cleared on ranges that took part in no merge, so an overlap that
					// has been resolved stops showing its old message.
					if(!range1overlap) {
						preserve1Decoration.hide();
					}
					if(!range2overlap) {
						preserve2Decoration.hide();
					}
					if(!range3overlap) {
						preserve3Decoration.hide();
					}
					// saveGUISettings also closes the shell, which ends the loop in run.
					if(close) {
						saveGUISettings();
					}
				}
			});
			layoutData = new GridData(SWT.END, SWT.DEFAULT, false, false);
			layoutData.widthHint = 90;
			layoutData.horizontalIndent = 0;
			doneButton.setLayoutData(layoutData);
			
			cancelButton = new Button(buttonCanvas, SWT.NONE);
			cancelButton.setText("Cancel");
			layoutData = new GridData(SWT.END, SWT.DEFAULT, false, false);
			layoutData.widthHint = 90;
			layoutData.horizontalIndent = 0;
			cancelButton.setLayoutData(layoutData);
			// Closes without copying anything back, so the outer fields keep their values.
			cancelButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					close();
				}
			});
			
			// Runs last because it uses widgets from every group, including doneButton.
			loadDefaultGUISettings();
			
			buttonCanvas.pack();
			// Packing sizes the shell to its content before run centers it.
			parent.pack();
		}

		/**
		 * Puts the widgets into a fresh state for a newly applied algorithm. Every preserve range
		 * is unchecked and set to the base address aligned as start and as end. The trim field and
		 * labels show the device default and bounds, and the partition widgets show the outer
		 * fields. No outer field changes, so the settings stay as they were until Done.
		 */
		private void resetSettings() {
			if (device.hasPreserveRange()) {
				preserveRange1CheckButton.setSelection(false);
				from1Text.setEnabled(preserveRange1CheckButton.getSelection());
				from1Label.setEnabled(preserveRange1CheckButton.getSelection());
				to1Text.setEnabled(preserveRange1CheckButton.getSelection());
				to1Label.setEnabled(preserveRange1CheckButton.getSelection());

				from1Text.setText(device.alignAddress(device.getBaseAddress(), BEGIN));
				to1Text.setText(device.alignAddress(device.getBaseAddress(), END));			
				
				preserveRange2CheckButton.setSelection(false);
				from2Text.setEnabled(preserveRange2CheckButton.getSelection());
				from2Label.setEnabled(preserveRange2CheckButton.getSelection());
				to2Text.setEnabled(preserveRange2CheckButton.getSelection());
				to2Label.setEnabled(preserveRange2CheckButton.getSelection());
				
				from2Text.setText(device.alignAddress(device.getBaseAddress(), BEGIN));
				to2Text.setText(device.alignAddress(device.getBaseAddress(), END));
				
				preserveRange3CheckButton.setSelection(false);
				from3Text.setEnabled(preserveRange3CheckButton.getSelection());
				from3Label.setEnabled(preserveRange3CheckButton.getSelection());
				to3Text.setEnabled(preserveRange3CheckButton.getSelection());
				to3Label.setEnabled(preserveRange3CheckButton.getSelection());

				from3Text.setText(device.alignAddress(device.getBaseAddress(), BEGIN));
				to3Text.setText(device.alignAddress(device.getBaseAddress(), END));
			}
			if (device.hasCustomTrim()) {
				customTrimText.setText(device.getDefaultTrim());
				customTrimDefaultLabel.setText(device.getDefaultTrim());
				customTrimLowLabel.setText(device.getMinTrim());
				customTrimHighLabel.setText(device.getMaxTrim());
				// The trim text follows its check box here; updateGUI may set it again from
				// customTrimEnabled.
				customTrimText.setEnabled(customTrimButton.getSelection());
			}
			if (device.hasPartition()) {
				enablePartitionButton.setSelection(partitionEnabled);
				enablePartitionText.setEnabled(partitionEnabled);
				enablePartitionText.setText(partition);
				
				// When the algorithm lacks the preserve-partition option, the box keeps its old
				// selection; updateGUI hides it in that case.
				if (device.hasPreservePartition()) {
					preservePartitionButton.setSelection(preservePartition);
				}
			}
		}
		
		/**
		 * Shows, hides and enables each group to match what the device's current algorithm
		 * supports, then packs again so the shell shrinks or grows with the groups that remain.
		 * Only widget state changes; the outer fields are untouched.
		 */
		private void updateGUI() {
			// A disabled group disables all its children, so the group stays enabled and each
			// child is set on its own.
			preserveRangeGroup.setEnabled(true);	
			for ( Control child : preserveRangeGroup.getChildren() ) {
				child.setEnabled( device.hasPreserveRange() );
			}
			GridData layoutData = (GridData) preserveRangeGroup.getLayoutData();
			layoutData.exclude = !device.hasPreserveRange();
			preserveRangeGroup.setLayoutData(layoutData);
			preserveRangeGroup.setVisible(device.hasPreserveRange());
			
			// Inside a supported range group, each From/To field is editable only while its own
			// box is checked.
			if (device.hasPreserveRange()) {
				from1Text.setEnabled(preserveRange1CheckButton.getSelection());
				from1Label.setEnabled(preserveRange1CheckButton.getSelection());
				to1Text.setEnabled(preserveRange1CheckButton.getSelection());
				to1Label.setEnabled(preserveRange1CheckButton.getSelection());

				from2Text.setEnabled(preserveRange2CheckButton.getSelection());
				from2Label.setEnabled(preserveRange2CheckButton.getSelection());
				to2Text.setEnabled(preserveRange2CheckButton.getSelection());
				to2Label.setEnabled(preserveRange2CheckButton.getSelection());

				from3Text.setEnabled(preserveRange3CheckButton.getSelection());
				from3Label.setEnabled(preserveRange3CheckButton.getSelection());
				to3Text.setEnabled(preserveRange3CheckButton.getSelection());
				to3Label.setEnabled(preserveRange3CheckButton.getSelection());
			}
			
			for ( Control child : trimGroup.getChildren() ) {
				child.setEnabled( device.hasCustomTrim() );
			}

			for ( Control child : customTrimGroup.getChildren() ) {
				child.setEnabled( device.hasCustomTrim() );
			}

			// Follows the saved customTrimEnabled flag rather than the current check box, and
			// overrides the child loop above for this field.
			customTrimText.setEnabled(customTrimEnabled);
			
			layoutData = (GridData) customTrimGroup.getLayoutData();
			layoutData.exclude = !device.hasCustomTrim();
			customTrimGroup.setLayoutData(layoutData);
			customTrimGroup.setVisible(device.hasCustomTrim());
			
			
			layoutData = (GridData) trimGroup.getLayoutData();
			layoutData.exclude = !device.hasCustomTrim();
			trimGroup.setLayoutData(layoutData);
			trimGroup.setVisible(device.hasCustomTrim());
			customTrimGroup.pack();

			for (Control child : dataGroup.getChildren()) {
				child.setEnabled(device.hasPartition());
			}
			
			descriptionGroup.setEnabled(device.hasPartition());
			// The preserve-partition box is shown only when the algorithm supports it; the
			// partition group itself is handled below.
			preservePartitionButton.setVisible(device.hasPreservePartition());
			
			for(Control child : descriptionGroup.getChildren()) {
				child.setEnabled(device.hasPartition());
				child.setVisible(device.hasPartition());
			}
			
			layoutData = (GridData) partitionGroup.getLayoutData();
			layoutData.exclude = !device.hasPartition();
			partitionGroup.setVisible(device.hasPartition());
			partitionGroup.setEnabled(device.hasPartition());
			partitionGroup.setLayoutData(layoutData);
			
			if (device.hasPartition()) {
				enablePartitionText.setEnabled(partitionEnabled);
			}
			dataGroup.setEnabled(device.hasPartition());
			partitionGroup.pack();
			parent.pack();
		}
		
		/**
		 * Fills every widget from the outer fields and clears all error state; it runs when the
		 * dialog is built and on Revert. The saved algorithm is applied to the device again,
		 * through the file path or through revertDefaultAlgorithm. Both paths call resetSettings,
		 * which overwrites the range and trim fields, so the saved values are written after them.
		 */
		private void loadDefaultGUISettings() {
			preserveRange1StartError = false;
			preserveRange2StartError = false;
			preserveRange3StartError = false;
			preserveRange1EndError = false;
			preserveRange2EndError = false;
			preserveRange3EndError = false;
			customTrimError = false;
			doneButton.setEnabled(true);
			
			// The combo is usable only if the device offers alternatives and the file algorithm is
			// not in use.
			flashAlgorithmCombo.setEnabled( device.getAlternativeAlgorithms().length > 0 && !alternativeAlgorithmEnabled );
			
			flashAlgorithmCombo.select( currentAlgorithmIndex );
			
			alternativeAlgorithmButton.setEnabled( alternativeAlgorithmEnabled );
			useAlternativeAlgorithmButton.setSelection( alternativeAlgorithmEnabled );
						
			if(useAlternativeAlgorithmButton.getSelection()){
				if( userAlgorithm.equals("") )						
					fileName.setText( fileNameBuffer );
				else
					fileName.setText( userAlgorithm );
				
				// Same case-insensitive substring test as the check box listener; a name without
				// the extension leaves the device's algorithm as it is.
				if( fileName.getText().toLowerCase().contains( device.getAlgorithmExtension().toLowerCase() ) ){
					device.processAlgorithm( fileName.getText() );
					resetSettings();
					updateGUI();
				}
				flashAlgorithmCombo.setEnabled(false);
				alternativeAlgorithmButton.setEnabled(true);
				fileName.setEnabled(true);
			}else{
				revertDefaultAlgorithm();
			}
				
			
			// Replaces whatever the branch above put into the name field: the saved path, or a
			// placeholder when none is saved.
			if( userAlgorithm.equals("") ) {
				fileName.setText("Alternative Algorithm not Selected");
			} else {
				fileName.setText( userAlgorithm );
			}
			fileName.setEnabled( alternativeAlgorithmEnabled );
			
			
			// These fields hold absolute addresses here, as setDevice left them.
			if (device.hasPreserveRange()) {
				preserveRange1CheckButton.setSelection(preserveRange1Enabled);
				from1Text.setText(preserveRange1Start);
				to1Text.setText(preserveRange1End);
				preserve1Decoration.hide();
				preserve1StartDecoration.hide();
				preserve1EndDecoration.hide();
				
				preserveRange2CheckButton.setSelection(preserveRange2Enabled);
				from2Text.setText(preserveRange2Start);
				to2Text.setText(preserveRange2End);
				preserve2Decoration.hide();
				preserve2StartDecoration.hide();
				preserve2EndDecoration.hide();
				
				preserveRange3CheckButton.setSelection(preserveRange3Enabled);
				from3Text.setText(preserveRange3Start);
				to3Text.setText(preserveRange3End);
				preserve3Decoration.hide();
				preserve3StartDecoration.hide();
				preserve3EndDecoration.hide();
			}

			if (device.hasCustomTrim()) {
				customTrimDefaultLabel.setText(device.getDefaultTrim());
				customTrimLowLabel.setText(device.getMinTrim());
				customTrimHighLabel.setText(device.getMaxTrim());
				
				trimCheckButton.setSelection(trimEnabled);
				customTrimButton.setSelection(customTrimEnabled);
				//Unset override falls back to the device default
				if (customTrimOverride.equals("0.0")) {
					// An absent or zero stored override loads as 0, whose float text is "0.0", so
					// this is the case that falls back to the default.
					customTrimOverride = device.getDefaultTrim();
				}
				customTrimText.setText(customTrimOverride);
				customTrimText.setEnabled(customTrimEnabled);
				customTrimDecoration.hide();
			}

			if (device.hasPartition()) {
				enablePartitionButton.setSelection(partitionEnabled);
				enablePartitionText.setEnabled(partitionEnabled);
				
				if (device.hasPreservePartition()) {
					preservePartitionButton.setSelection(preservePartition);
				}
			}
			updateGUI();
			
			enableProgDlgCheckButton.setSelection(flashProgDlgEnabled);
		}
		
		/**
		 * Copies the widgets back into the outer fields for the groups the current algorithm
		 * supports, leaves the other groups' fields as they were, and then closes the shell. Range
		 * bounds go through alignAddress once more; they stay absolute until run subtracts the
		 * base.
		 */
		private void saveGUISettings() {
			flashProgDlgEnabled = enableProgDlgCheckButton.getSelection();
						
			if (device.hasCustomTrim()) {
				trimEnabled = trimCheckButton.getSelection();
				customTrimEnabled = customTrimButton.getSelection();
				// Copied as typed; saveSettings later parses it as a float.
				customTrimOverride = customTrimText.getText();
			}
			
			if (device.hasPreserveRange()) {
				preserveRange1Enabled = preserveRange1CheckButton.getSelection();
				preserveRange1Start = device.alignAddress(from1Text.getText(), BEGIN);
				preserveRange1End = device.alignAddress(to1Text.getText(), END);
				
				preserveRange2Enabled = preserveRange2CheckButton.getSelection();
				preserveRange2Start = device.alignAddress(from2Text.getText(), BEGIN);
				preserveRange2End = device.alignAddress(to2Text.getText(), END);
				
				preserveRange3Enabled = preserveRange3CheckButton.getSelection();
				preserveRange3Start = device.alignAddress(from3Text.getText(), BEGIN);
				preserveRange3End = device.alignAddress(to3Text.getText(), END);
			}
			
			if(device.hasPartition()) {
				// An emptied field stands for partition 0, the value an absent setting loads as.
				partition = enablePartitionText.getText().isEmpty() ? "0" : enablePartitionText.getText();
				partitionEnabled = enablePartitionButton.getSelection();
				
				if(device.hasPreservePartition()) {
					preservePartition = preservePartitionButton.getSelection();
				}				
			}
			
			// Saved even while the file algorithm is in use, so the combo choice is still there
			// when the file algorithm is turned off later.
			currentAlgorithmIndex = flashAlgorithmCombo.getSelectionIndex();			
			
			// The alternative flag and path change only when the shown name is a valid algorithm.
			// Otherwise both keep their previous values, even if the check box changed.
			if( device.isValidAlgorithm( fileName.getText() ) ){
				alternativeAlgorithmEnabled = useAlternativeAlgorithmButton.getSelection();
				userAlgorithm = fileName.getText();
			}
			
			// Resolves to the outer close, which disposes the shell and ends run's loop.
			close();
		}
		
		/**
		 * The device returns to the algorithm the combo shows ("(Default)" is index 0), and range
		 * fields are enabled only if that algorithm supports ranges.
		 */
		private void revertDefaultAlgorithm() {
			device.selectAlgorithm( flashAlgorithmCombo.getSelectionIndex() );
			
			resetSettings();
			updateGUI();
		
			// Enabled whenever alternatives exist. Both callers reach this point only while the
			// file algorithm is off, so the extra check in loadDefaultGUISettings is not needed
			// here.
			flashAlgorithmCombo.setEnabled( device.getAlternativeAlgorithms().length > 0 );
			
			// A range field is enabled only when its box is checked and the algorithm supports
			// ranges.
			from1Text.setEnabled(preserveRange1CheckButton.getSelection() && device.hasPreserveRange());
			from1Label.setEnabled(preserveRange1CheckButton.getSelection() && device.hasPreserveRange());
			to1Text.setEnabled(preserveRange1CheckButton.getSelection() && device.hasPreserveRange());
			to1Label.setEnabled(preserveRange1CheckButton.getSelection() && device.hasPreserveRange());

			from2Text.setEnabled(preserveRange2CheckButton.getSelection() && device.hasPreserveRange());
			from2Label.setEnabled(preserveRange2CheckButton.getSelection() && device.hasPreserveRange());
			to2Text.setEnabled(preserveRange2CheckButton.getSelection() && device.hasPreserveRange());
			to2Label.setEnabled(preserveRange2CheckButton.getSelection() && device.hasPreserveRange());

			from3Text.setEnabled(preserveRange3CheckButton.getSelection() && device.hasPreserveRange());
			from3Label.setEnabled(preserveRange3CheckButton.getSelection() && device.hasPreserveRange());
			to3Text.setEnabled(preserveRange3CheckButton.getSelection() && device.hasPreserveRange());
			to3Label.setEnabled(preserveRange3CheckButton.getSelection() && device.hasPreserveRange());
		
			preserveRange1CheckButton.setEnabled( device.hasPreserveRange() );
			preserveRange2CheckButton.setEnabled( device.hasPreserveRange() );
			preserveRange3CheckButton.setEnabled( device.hasPreserveRange());
						
			// While the combo chooses the algorithm, the file chooser and its name field stay
			// disabled.
			alternativeAlgorithmButton.setEnabled(false);
			fileName.setEnabled(false);
			if( userAlgorithm.equals("") )
				fileName.setText("Alternative Algorithm not Selected");
		}
		/**
		 * True when every character is 0-9, a-f or A-F. An empty array returns true, which lets
		 * deletions through the verify listeners.
		 */
		private boolean isHex(char[] chrArray) {
	    	boolean hex = true;
	    	for (char chr : chrArray) {
	    		if(!((chr >= '0' && chr <= '9') || (chr >= 'a' && chr <= 'f') || (chr >= 'A' && chr <= 'F'))) {
	    			hex = false;
	    		}
	    	}
	    	return hex;
		}
	}	
}
