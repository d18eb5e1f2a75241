/*
 * Builds and updates the flash-programming options held in a shared OptionsData object for one
 * device. The constructor clears the error messages, finds the device's .add file in the P&E
 * folder of the MCUGDIDirectory variable, and copies up to ten alternative algorithm names from
 * it. It then loads the selected algorithm file through processAlgorithm. process applies a user
 * response by its request code: 1 switches the algorithm and resets ranges and trim, 2 validates
 * and then either reports errors with function 3 or stores the values with function 4, and 3 sets
 * function 4 directly. Because processAlgorithm replaces algorithmProcessor, later validation
 * always uses the most recently loaded algorithm.
 */
package com.pridefen.mcu.debug.connections.pne.advProgrammingOptions;

import com.pridefen.mcu.debug.connections.pne.advProgrammingOptions.data.OptionsData;
import com.pridefen.mcu.debug.connections.pne.advProgrammingOptions.data.OptionsResponse;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;

/**
 * This class is a processor class which processes .add files and algorithm files to create the proper objects that handle
 * data provided to it by parsing .add files, algorithm files, and the input from the advanced options interface.
 */
public class DeviceProcessor {

	/**
	 * Path is the path to MCUGDIDirectory
	 */
	protected String path = "";
	/**
	 * optionsData holds the programming options that are read and updated by this processor
	 */
	protected OptionsData optionsData;
	/**
	 * addFileProcessor is used to parse the .add files
	 */
	protected AddFileProcessor addFileProcessor;
	/**
	 * algorithmProcessor is used to parse algorithm files
	 */
	protected AlgorithmProcessor algorithmProcessor;
	/**
	 * OVERLAP_DETECTED is used as the key that indicates whether there is an overlap in the preserved ranges
	 * provided by the user
	 */
	private final String OVERLAP_DETECTED = "OVERLAP";
	/**
	 * RANGE1: is used to indicate or manipulate the first range for the preserved ranges
	 */
	private final String RANGE1 = "RANGE1";
	/**
	 * RANGE2: is used to indicate or manipulate the second range for the preserved ranges
	 */
	private final String RANGE2 = "RANGE2";

	/**
	 * Mutates the given OptionsData in place. Every error string is cleared first so messages from
	 * an earlier session do not show again. An IOException from reading the .add file reaches the
	 * caller.
	 */
	public DeviceProcessor(OptionsData optionsData) throws IOException {
	
		this.optionsData = optionsData;
		this.optionsData.setCustomTrimError("");
		this.optionsData.setOverlap1and2Error("");
		this.optionsData.setOverlap1and3Error("");
		this.optionsData.setOverlap2and3Error("");
		this.optionsData.setPreserve1StartError("");
		this.optionsData.setPreserve1EndError("");
		this.optionsData.setPreserve2StartError("");
		this.optionsData.setPreserve2EndError("");
		this.optionsData.setPreserve3StartError("");
		this.optionsData.setPreserve3EndError("");
		// Function codes set in this class are 1 here, 3 when process reports errors or switches
		// algorithm, and 4 when values are accepted.
		this.optionsData.setFunction(1);
		
		IStringVariableManager stringVariableManager = VariablesPlugin.getDefault().getStringVariableManager();
		// If the variable cannot be resolved, the exception is swallowed and path stays empty, so
		// the file paths built below begin with "/P&E/".
		try {
			path = stringVariableManager.performStringSubstitution("${MCUGDIDirectory}");
	
		} catch(Exception e) {
		}
		// Architecture and device name are lowercased and joined, so architecture "ABC" with
		// device "Xy12" gives "pedebug_abc_xy12.add".
		String addFileName = "pedebug_" + optionsData.getArchitecture().toLowerCase() + "_" + optionsData.getDeviceName().toLowerCase() + ".add";
		// The check is case-sensitive, so only the exact text "cfv1" triggers the directory
		// search. If no file matches, matchDeviceName returns "", and the path then names the P&E
		// folder itself.
		if (optionsData.getArchitecture().equals("cfv1")) {
			 addFileName = matchDeviceName(optionsData.getDeviceName());	
		}
		
		String addFilePath = path + "/P&E/" + addFileName;
		addFileProcessor = new AddFileProcessor(addFilePath);
		// Pads the list to exactly ten entries so each of the ten setters gets a non-null value.
		// With three alternatives, slots 0 to 2 hold their names and slots 3 to 9 hold "". Entries
		// past the tenth are dropped.
		String[] altAlgs = new String[10];
		for (int i = 0; i < 10; i++) {
			String altAlg = "";
			if (i < addFileProcessor.getAlternativeAlgorithms().length) {
				altAlg = addFileProcessor.getAlternativeAlgorithms()[i];
			}
			altAlgs[i] = altAlg;
		}
		
		this.optionsData.setAltAlgorithm0(altAlgs[0]);
		this.optionsData.setAltAlgorithm1(altAlgs[1]);
		this.optionsData.setAltAlgorithm2(altAlgs[2]);
		this.optionsData.setAltAlgorithm3(altAlgs[3]);
		this.optionsData.setAltAlgorithm4(altAlgs[4]);
		this.optionsData.setAltAlgorithm5(altAlgs[5]);
		this.optionsData.setAltAlgorithm6(altAlgs[6]);
		this.optionsData.setAltAlgorithm7(altAlgs[7]);
		this.optionsData.setAltAlgorithm8(altAlgs[8]);
		this.optionsData.setAltAlgorithm9(altAlgs[9]);
		// This must follow the ten setters above, because resolveAlgorithmFilePath reads them for
		// algorithm indexes 1 to 10.
		processAlgorithm(resolveAlgorithmFilePath());
		
	}

	/**
	 * Replaces the algorithm processor and copies its trim and partition capabilities into the
	 * options. If the stored trim override fails validation, it is reset to the default trim. When
	 * preserve ranges are supported, each of the three stored ranges is shifted by the base
	 * address, validated, and written back.
	 */
	private void processAlgorithm(String algorithmFilePath) {
		algorithmProcessor = new AlgorithmProcessor(algorithmFilePath);
		optionsData.setHasCustomTrim(algorithmProcessor.hasTrim());
		if (algorithmProcessor.hasTrim()) {
			optionsData.setCustomTrimLow(algorithmProcessor.getMinTrim());
			optionsData.setCustomTrimHigh(algorithmProcessor.getMaxTrim());
			optionsData.setCustomTrimDefault(algorithmProcessor.getDefaultTrim());
			if (!algorithmProcessor.validateCustomTrim(optionsData.getCustomTrimOverride())) {
				optionsData.setCustomTrimOverride(algorithmProcessor.getDefaultTrim());
			}
		}
	
		optionsData.setHasPartition(algorithmProcessor.hasPartition());
		optionsData.setHasPreserveRange(algorithmProcessor.hasPreserveRange());
		
		if (algorithmProcessor.hasPreserveRange()) {
			optionsData.setBaseAddress(algorithmProcessor.getNoBaseAddress());
			// Defaults come from the base address alone. The false flag is used for a start
			// address and true for an end address, matching the calls below. They replace any
			// endpoint whose validation returns a null value.
			String dfltRangeStart = algorithmProcessor.validateAddress(algorithmProcessor.getNoBaseAddress(), false).getValue();
			String dfltRangeEnd = algorithmProcessor.validateAddress(algorithmProcessor.getNoBaseAddress(), true).getValue();
			String rawStart = optionsData.getPreserveRange1Start();
			String rawEnd = optionsData.getPreserveRange1End();
			
			// Stored endpoints are read as hex offsets and the base address is added. For example,
			// "100" with base "8000" gives 0x8100, which is validated as "8100". Non-hex or empty
			// text throws NumberFormatException, which is not caught in this method.
			long rangeStartLong = Long.parseLong(rawStart, 16) + Long.parseLong(optionsData.getBaseAddress(), 16);
			long rangeEndLong = Long.parseLong(rawEnd, 16) + Long.parseLong(optionsData.getBaseAddress(), 16);
			String rangeStart = algorithmProcessor.validateAddress(Long.toHexString(rangeStartLong), false).getValue();
			String rangeEnd = algorithmProcessor.validateAddress(Long.toHexString(rangeEndLong), true).getValue();
			
			// A null value from validateAddress makes the endpoint fall back to the default.
			if (rangeStart == null) {
				rangeStart = dfltRangeStart;
			}
			if (rangeEnd == null) {
				rangeEnd = dfltRangeEnd;
			}
			optionsData.setPreserveRange1Start(rangeStart);
			optionsData.setPreserveRange1End(rangeEnd);
			
			
			
			// Range 2 repeats the range 1 steps: offset plus base, validate, then fall back to the
			// defaults.
			rawStart = optionsData.getPreserveRange2Start();
			rawEnd = optionsData.getPreserveRange2End();
			
			rangeStartLong = Long.parseLong(rawStart, 16) + Long.parseLong(optionsData.getBaseAddress(), 16);
			rangeEndLong = Long.parseLong(rawEnd, 16) + Long.parseLong(optionsData.getBaseAddress(), 16);
			rangeStart = algorithmProcessor.validateAddress(Long.toHexString(rangeStartLong), false).getValue();
			rangeEnd = algorithmProcessor.validateAddress(Long.toHexString(rangeEndLong), true).getValue();
			
			if (rangeStart == null) {
				rangeStart = dfltRangeStart;
			}
			if (rangeEnd == null) {
				rangeEnd = dfltRangeEnd;
			}
			optionsData.setPreserveRange2Start(rangeStart);
			optionsData.setPreserveRange2End(rangeEnd);
			
			// Range 3 follows the same steps as ranges 1 and 2.
			rawStart = optionsData.getPreserveRange3Start();
			rawEnd = optionsData.getPreserveRange3End();
			
			rangeStartLong = Long.parseLong(rawStart, 16) + Long.parseLong(optionsData.getBaseAddress(), 16);
			rangeEndLong = Long.parseLong(rawEnd, 16) + Long.parseLong(optionsData.getBaseAddress(), 16);
			rangeStart = algorithmProcessor.validateAddress(Long.toHexString(rangeStartLong), false).getValue();
			rangeEnd = algorithmProcessor.validateAddress(Long.toHexString(rangeEndLong), true).getValue();
			
			if (rangeStart == null) {
				rangeStart = dfltRangeStart;
			}
			if (rangeEnd == null) {
				rangeEnd = dfltRangeEnd;
			}
			
			optionsData.setPreserveRange3Start(rangeStart);
			optionsData.setPreserveRange3End(rangeEnd);
			
		}
	}

	/**
	 * Returns the same instance passed to the constructor, including every change made by this
	 * class.
	 */
	public OptionsData getOptionsData() {
		return optionsData;
	}
	/**
	 * The process(OptionsResponse response) method takes in an OptionsResponse object and uses that to update
	 * the OptionsData variables
	 */
	public void process(OptionsResponse response) {		
		// Every check below sets this flag instead of returning early, so each failing field gets
		// its own message in a single pass.
		boolean error = false;
		
		// These ranges hold the raw response text and are used only for the overlap checks in
		// request 2.
		Range range1 = new Range(response.getPreserve1Start(), response.getPreserve1End());
		Range range2 = new Range(response.getPreserve2Start(), response.getPreserve2End());
		Range range3 = new Range(response.getPreserve3Start(), response.getPreserve3End());
		
		
		// Request 2 validates everything first, then commits the response values only if no check
		// failed.
		if (response.getRequest() == 2) {
			
			// perform a validation of the data before we move to a program operation
			if (response.isCustomTrimEnabled() && optionsData.hasCustomTrim() && !algorithmProcessor.validateCustomTrim(response.getCustomTrimText())) {
				optionsData.setFunction(3);
				optionsData.setCustomTrimError("Error: Custom Trim out of bounds");
				error = true;
			} 
			
			// Only enabled ranges are validated. A failing endpoint sets function 3 and its own
			// message.
			if (response.isPreserve1Checkbox()) {
				if (!algorithmProcessor.validateAddress(response.getPreserve1Start(), false).isValid()) {
					optionsData.setFunction(3);
					optionsData.setPreserve1StartError("Preserve Range 1 Start Error");
					error = true;
				}
				if (!algorithmProcessor.validateAddress(response.getPreserve1End(), true).isValid()) {
					optionsData.setFunction(3);
					optionsData.setPreserve1EndError("Preserve Range 1 End Error");
					error = true;
				}
			}
			if (response.isPreserve2Checkbox()) {
				if (!algorithmProcessor.validateAddress(response.getPreserve2Start(), false).isValid()) {
					optionsData.setFunction(3);
					optionsData.setPreserve2StartError("Preserve Range 2 Start Error");
					error = true;
				}
				if (!algorithmProcessor.validateAddress(response.getPreserve2End(), true).isValid()) {
					optionsData.setFunction(3);
					optionsData.setPreserve2EndError("Preserve Range 2 End Error");
					error = true;
				}
			}
			if (response.isPreserve3Checkbox()) {
				if (!algorithmProcessor.validateAddress(response.getPreserve3Start(), false).isValid()) {
					optionsData.setFunction(3);
					optionsData.setPreserve3StartError("Preserve Range 3 Start Error");
					error = true;
				}
				if (!algorithmProcessor.validateAddress(response.getPreserve3End(), true).isValid()) {
					optionsData.setFunction(3);
					optionsData.setPreserve3EndError("Preserve Range 3 End Error");
					error = true;
				}
			}
			
			// Only pairs with both ranges enabled are compared. On overlap, the first range of the
			// pair is stored widened to cover both ranges, and the second is stored with its
			// parsed bounds reformatted. rangeOverlap is recomputed on each call from the same
			// inputs, so all calls return equal ranges.
			if(response.isPreserve1Checkbox() && response.isPreserve2Checkbox()) {
				if ((Boolean) rangeOverlap(range1, range2).get(OVERLAP_DETECTED)) {
					optionsData.setFunction(3);
					optionsData.setOverlap1and2Error("Range 1 and 2 Overlap Error");
					optionsData.setPreserveRange1Start(((Range) rangeOverlap(range1, range2).get(RANGE1)).getStart());
					optionsData.setPreserveRange1End(((Range) rangeOverlap(range1, range2).get(RANGE1)).getEnd());
					optionsData.setPreserveRange2Start(((Range) rangeOverlap(range1, range2).get(RANGE2)).getStart());
					optionsData.setPreserveRange2End(((Range) rangeOverlap(range1, range2).get(RANGE2)).getEnd());
					error = true;
				}
			}
			if (response.isPreserve1Checkbox() && response.isPreserve3Checkbox()) {
				if ((Boolean) rangeOverlap(range1, range3).get(OVERLAP_DETECTED)) {
					optionsData.setFunction(3);
					optionsData.setOverlap1and3Error("Range 1 and 3 Overlap Error");
					optionsData.setPreserveRange1Start(((Range) rangeOverlap(range1, range3).get(RANGE1)).getStart());
					optionsData.setPreserveRange1End(((Range) rangeOverlap(range1, range3).get(RANGE1)).getEnd());
					optionsData.setPreserveRange3Start(((Range) rangeOverlap(range1, range3).get(RANGE2)).getStart());
					optionsData.setPreserveRange3End(((Range) rangeOverlap(range1, range3).get(RANGE2)).getEnd());
					error = true;
				}
			}
			if (response.isPreserve2Checkbox() && response.isPreserve3Checkbox()) {
				if ((Boolean) rangeOverlap(range2, range3).get(OVERLAP_DETECTED)) {
					optionsData.setFunction(3);
					optionsData.setOverlap2and3Error("Range 2 and 3 Overlap Error");
					optionsData.setPreserveRange2Start(((Range) rangeOverlap(range2, range3).get(RANGE1)).getStart());
					optionsData.setPreserveRange2End(((Range) rangeOverlap(range2, range3).get(RANGE1)).getEnd());
					optionsData.setPreserveRange3Start(((Range) rangeOverlap(range2, range3).get(RANGE2)).getStart());
					optionsData.setPreserveRange3End(((Range) rangeOverlap(range2, range3).get(RANGE2)).getEnd());
					error = true;
				}
			}
			
			// The values stored for enabled ranges are the normalised values returned by
			// validateAddress, not the raw text typed by the user.
			if (!error) {
				optionsData.setFunction(4);
				optionsData.setEnableFlashProgDlg(response.isEnableFlashProgDlg());
				optionsData.setDoTrim(response.isDoTrim());
				optionsData.setPreserveRange1(response.isPreserve1Checkbox());
				if (response.isPreserve1Checkbox()) {
					optionsData.setPreserveRange1Start(algorithmProcessor.validateAddress(response.getPreserve1Start(), false).getValue());
					optionsData.setPreserveRange1End(algorithmProcessor.validateAddress(response.getPreserve1End(), true).getValue());
				}
				optionsData.setPreserveRange2(response.isPreserve2Checkbox());
				if (response.isPreserve2Checkbox()) {
					optionsData.setPreserveRange2Start(algorithmProcessor.validateAddress(response.getPreserve2Start(), false).getValue());
					optionsData.setPreserveRange2End(algorithmProcessor.validateAddress(response.getPreserve2End(), true).getValue());
				}
				optionsData.setPreserveRange3(response.isPreserve3Checkbox());
				if (response.isPreserve3Checkbox()) {
					optionsData.setPreserveRange3Start(algorithmProcessor.validateAddress(response.getPreserve3Start(), false).getValue());
					optionsData.setPreserveRange3End(algorithmProcessor.validateAddress(response.getPreserve3End(), true).getValue());
				}
				optionsData.setCustomTrimEnabled(response.isCustomTrimEnabled());
				if (response.isCustomTrimEnabled()) {
					optionsData.setCustomTrimOverride(response.getCustomTrimText());
				}
				
				// Partition settings are copied only when the loaded algorithm supports
				// partitions; otherwise the stored values are left unchanged.
				if (optionsData.hasPartition()) {
					optionsData.setPartition(response.getPartition());
					optionsData.setPartitionChecked(response.isPartitionChecked());
				}
			}
		} 
		// Request 3 sets function 4 without validating or copying anything from the response.
		if (response.getRequest() == 3) {
			optionsData.setFunction(4);
		}
		// The index and user algorithm must be stored before resolveAlgorithmFilePath runs,
		// because it reads them to pick the file that is loaded.
		if (response.getRequest() == 1) {
			optionsData.setFunction(3);
			optionsData.setEnableFlashProgDlg(response.isEnableFlashProgDlg());
			optionsData.setDoTrim(response.isDoTrim());
			optionsData.setCurrentAlgorithmIndex(response.getCurrentAlgorithmIdx());
			optionsData.setUseAlternativeAlgorithm(response.isUseAlternativeAlgorithm());
			// The user algorithm is replaced only when the alternative is chosen; otherwise the
			// previous value is kept.
			if (response.isUseAlternativeAlgorithm()) {
				optionsData.setUserAlgorithm(response.getUserAlgorithm());
			}
			
			processAlgorithm(resolveAlgorithmFilePath());
			// After switching algorithm, all three ranges are disabled and their endpoints reset
			// to the defaults derived from the new base address. This overrides the values
			// processAlgorithm just normalised.
			if (optionsData.hasPreserveRange()) {
				optionsData.setPreserveRange1(false);
				optionsData.setPreserveRange1Start(algorithmProcessor.validateAddress(algorithmProcessor.getNoBaseAddress(), false).getValue());
				optionsData.setPreserveRange1End(algorithmProcessor.validateAddress(algorithmProcessor.getNoBaseAddress(), true).getValue());
				
				optionsData.setPreserveRange2(false);
				optionsData.setPreserveRange2Start(algorithmProcessor.validateAddress(algorithmProcessor.getNoBaseAddress(), false).getValue());
				optionsData.setPreserveRange2End(algorithmProcessor.validateAddress(algorithmProcessor.getNoBaseAddress(), true).getValue());
				
				optionsData.setPreserveRange3(false);
				optionsData.setPreserveRange3Start(algorithmProcessor.validateAddress(algorithmProcessor.getNoBaseAddress(), false).getValue());
				optionsData.setPreserveRange3End(algorithmProcessor.validateAddress(algorithmProcessor.getNoBaseAddress(), true).getValue());
			}
			// The trim override is reset to the new algorithm's default even if the old value
			// would still pass validation.
			if (optionsData.hasCustomTrim()) {
				optionsData.setCustomTrimOverride(algorithmProcessor.getDefaultTrim());
			}
		}
	}
	
	/**
	 * Returns the path of the algorithm file to use
	 */
	public String resolveAlgorithmFilePath() {
		// A user algorithm is returned as-is as a full path. Indexed choices are file names joined
		// to the P&E folder: index 0, and any value outside 0 to 10, use the .add file's flash
		// algorithm. Indexes 1 to 10 map to altAlgorithm0 to altAlgorithm9, so index 3 reads
		// altAlgorithm2. An empty slot gives a path ending in "/P&E/".
		String algorithmFilePath = "";
		if (optionsData.isUseAlternativeAlgorithm()) {
			algorithmFilePath = optionsData.getUserAlgorithm();
		} else {
			String algorithmFileName = "";
			switch (optionsData.getCurrentAlgorithmIndex()) {
				case 0: algorithmFileName = addFileProcessor.getFlashAlgorithm(); 
					break;
				case 1: algorithmFileName = optionsData.getAltAlgorithm0(); 
					break;
				case 2: algorithmFileName = optionsData.getAltAlgorithm1(); 
					break;
				case 3: algorithmFileName = optionsData.getAltAlgorithm2(); 
					break;
				case 4: algorithmFileName = optionsData.getAltAlgorithm3(); 
					break;
				case 5: algorithmFileName = optionsData.getAltAlgorithm4(); 
					break;
				case 6: algorithmFileName = optionsData.getAltAlgorithm5(); 
					break;
				case 7: algorithmFileName = optionsData.getAltAlgorithm6(); 
					break;
				case 8: algorithmFileName = optionsData.getAltAlgorithm7(); 
					break;
				case 9: algorithmFileName = optionsData.getAltAlgorithm8(); 
					break;
				case 10: algorithmFileName = optionsData.getAltAlgorithm9(); 
					break;
				default: algorithmFileName = addFileProcessor.getFlashAlgorithm(); 
			}
			algorithmFilePath = path + "/P&E/" + algorithmFileName;
		}
		
		return algorithmFilePath;
	}
	
	/**
	 * Holds start and end as unparsed hex text; parsing happens only inside rangeOverlap.
	 */
	private class Range {
		private String start;
		private String end;
		
		private Range(String start, String end) {
			this.start = start;
			this.end = end;
		}
		
		public void setStart(String start) {
			this.start = start;
		}
		
		public String getStart() {
			return start;
		}
		
		public void setEnd(String end) {
			this.end = end;
		}
		
		public String getEnd() {
			return end;
		}
	}
	/**
	 * Detects if the ranges overlap between range1 and range2 
	 */
	private Map<String,Object> rangeOverlap(Range range1, Range range2) {
		// Holds the results under the three keys declared at the top of the class.
		Map<String, Object> result = new HashMap<String, Object>(); 
		boolean hasOverlap = false;
		try {
			long value1Start = Long.parseLong(range1.getStart(), 16);
			long value1End = Long.parseLong(range1.getEnd(), 16);
			long value2Start = Long.parseLong(range2.getStart(), 16);
			long value2End = Long.parseLong(range2.getEnd(), 16);
			
			// Each of the four checks tests whether one endpoint lies inside the other range. Each
			// hit marks overlap and widens range 1 toward the union; range 2 is never changed.
			// Comparisons are inclusive, so ranges sharing one endpoint count as overlapping. For
			// example, 100..1FF with 180..2FF gives range 1 as 100..2FF.
			if (value2Start >= value1Start && value2Start <= value1End) {
				hasOverlap = true;
				if (value2End > value1End) {
					value1End = value2End;
				}
			}
			if (value2End >= value1Start && value2End <= value1End) {
				hasOverlap = true;
				if (value2Start < value1Start) {
					value1Start = value2Start;
				}
			}
			if (value1Start >= value2Start && value1Start <= value2End) {
				hasOverlap = true;
				if (value2End > value1End) {
					value1End = value2End;
				}
			}
			if (value1End >= value2Start && value1End <= value2End) {
				hasOverlap = true;
				if (value2Start < value1Start) {
					value1Start = value2Start;
				}
			}
		
		
			
			// %h formats the Long's hashCode in hex. For values below 2^32 this is plain lowercase
			// hex, so 767 becomes "2ff".
			Range newRange1 = new Range(String.format("%h", value1Start), String.format("%h", value1End));
			Range newRange2 = new Range(String.format("%h", value2Start), String.format("%h", value2End));
			
			result.put(RANGE1, newRange1);
			result.put(RANGE2, newRange2);
			result.put(OVERLAP_DETECTED, hasOverlap);
		} catch (NumberFormatException e) {
			result.put(OVERLAP_DETECTED, hasOverlap);
		}
		
		return result;
	}
	
	/**
	 * Matches the device name to the add file to use for a programming operation on CFV1 devices.
	 */
	private String matchDeviceName(String deviceName) {
		// Lists the P&E folder and opens each candidate file to compare its device name, ignoring
		// case. When several files match, the last one in listing order wins. Files that fail to
		// read are skipped, and an unreadable folder gives a null listing, which the loop
		// condition treats as empty.
		String matchedName = "";
		String path = "";
		IStringVariableManager stringVariableManager = VariablesPlugin.getDefault().getStringVariableManager();
		try {
			path = stringVariableManager.performStringSubstitution("${MCUGDIDirectory}") + "/P&E/";

		} catch(Exception e) {
		}		
		File dir = new File(path);
		String[] children = dir.list();
		String prefix = "pedebug_" + optionsData.getArchitecture().toLowerCase() + "_";
		String suffix = ".add";
		// The constructor calls this method only for "cfv1", so there the prefix is always
		// "cf_pedebug_".
		if (optionsData.getArchitecture().equals("cfv1")) {
			prefix = "cf_pedebug_";
		}
			
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].startsWith(prefix) && children[i].endsWith(suffix)) {
				try {
					AddFileProcessor addFile = new AddFileProcessor(path + children[i]);
					if (addFile.getDeviceName().toLowerCase().equals(deviceName.toLowerCase())) {
						matchedName = children[i];
					}
				} catch (IOException e) {
				}
			}
		}
		
		
		return matchedName;
	}
}
