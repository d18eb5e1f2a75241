/*
 * Holds advanced programming option values as plain mutable fields, each with a getter and setter,
 * and does no validation or synchronisation. The only logic is in setArchitecture, which derives
 * the two read-only flags hasAdapter and hasAdvancedOptions from the architecture string. Those
 * flags have no setters, so setArchitecture is the one way to change them, and both stay false
 * until it is first called. String fields with defaults start as empty, "0" or the "EE" literal.
 * Fields without defaults (architecture, userAlgorithm, customTrimOverride and baseAddress) start
 * as null, so code reading them before they are set must handle null.
 */
package com.pridefen.mcu.debug.connections.pne.advProgrammingOptions.data;

public class OptionsData {
	/**
	 * A plain int that is stored and returned unchanged; this class gives no meaning to its
	 * values, and it starts at 0.
	 */
	private int function;
	private String architecture;
	/**
	 * Starts as an empty string rather than null, so getDeviceName returns a non-null value unless
	 * a caller passes null to setDeviceName.
	 */
	private String deviceName = ""; //$NON-NLS-1$
	private boolean askProgram;
	
	/**
	 * Stored separately from the ten altAlgorithm fields below. Nothing here checks that it lies
	 * in 0 to 9 or picks a field from it, so any mapping from index to algorithm is done by the
	 * caller.
	 */
	private int currentAlgorithmIndex;
	/**
	 * The ten alternative algorithm entries are separate fields rather than an array, each with
	 * its own getter and setter and an empty-string default. Adding an eleventh means adding
	 * another field and accessor pair by hand.
	 */
	private String altAlgorithm0 = ""; //$NON-NLS-1$
	private String altAlgorithm1 = ""; //$NON-NLS-1$
	private String altAlgorithm2 = ""; //$NON-NLS-1$
	private String altAlgorithm3 = ""; //$NON-NLS-1$
	private String altAlgorithm4 = ""; //$NON-NLS-1$
	private String altAlgorithm5 = ""; //$NON-NLS-1$
	private String altAlgorithm6 = ""; //$NON-NLS-1$
	private String altAlgorithm7 = ""; //$NON-NLS-1$
	private String altAlgorithm8 = ""; //$NON-NLS-1$
	private String altAlgorithm9 = ""; //$NON-NLS-1$
	/**
	 * Unlike the altAlgorithm fields, this one has no default and is null until setUserAlgorithm
	 * is called.
	 */
	private String userAlgorithm;
	private boolean useAlternativeAlgorithm;
	
	private boolean doTrim;
	private boolean autoSync;
	
	/**
	 * The low, high and default trim strings all start as the same literal, while
	 * customTrimOverride has no default and starts as null.
	 */
	private String customTrimLow = "EE"; //$NON-NLS-1$
	private String customTrimHigh = "EE"; //$NON-NLS-1$
	private String customTrimDefault = "EE";
	private String customTrimOverride;
	private boolean customTrimEnabled;
	/**
	 * Like hasPreserveRange and hasPartition, this flag is set only through its own setter and is
	 * not derived from the other trim fields.
	 */
	private boolean hasCustomTrim;
	
	/**
	 * Null until setBaseAddress is called; it is kept as text and is not parsed here.
	 */
	private String baseAddress;
	/**
	 * Each of the three preserve ranges is a flag plus start and end strings that default to "0".
	 * The strings are never parsed or compared in this class, so checks on ordering and overlap
	 * are left to the caller.
	 */
	private boolean preserveRange1;
	private String preserveRange1Start = "0"; //$NON-NLS-1$
	private String preserveRange1End = "0"; //$NON-NLS-1$
	private boolean preserveRange2;
	private String preserveRange2Start = "0"; //$NON-NLS-1$
	private String preserveRange2End = "0"; //$NON-NLS-1$
	private boolean preserveRange3;
	private String preserveRange3Start = "0"; //$NON-NLS-1$
	private String preserveRange3End = "0"; //$NON-NLS-1$
	/**
	 * These error texts are only stored and returned. This class never writes them itself, so they
	 * change only when a caller uses their setters.
	 */
	private String preserve1StartError = ""; //$NON-NLS-1$
	private String preserve1EndError = ""; //$NON-NLS-1$
	private String preserve2StartError = ""; //$NON-NLS-1$
	private String preserve2EndError = ""; //$NON-NLS-1$
	private String preserve3StartError = ""; //$NON-NLS-1$
	private String preserve3EndError = ""; //$NON-NLS-1$
	private boolean hasPreserveRange = false;
	/**
	 * The overlap errors cover each pair of ranges once: 1 with 2, 1 with 3, and 2 with 3.
	 */
	private String overlap1and2Error = ""; //$NON-NLS-1$
	private String overlap1and3Error = ""; //$NON-NLS-1$
	private String overlap2and3Error = ""; //$NON-NLS-1$
	private String customTrimError = ""; //$NON-NLS-1$
	
	private boolean enableFlashProgDlg;
	
	/**
	 * hasPartition and partitionChecked are independent booleans; setting one changes neither the
	 * other nor the partition string.
	 */
	private boolean hasPartition;
	private boolean partitionChecked;
	private String partition = ""; //$NON-NLS-1$
	/**
	 * Derived flags with no setters: only setArchitecture writes them, and both stay false until
	 * it runs.
	 */
	private boolean hasAdapter = false;
	private boolean hasAdvancedOptions = false;

	
	public int getFunction() {
		return function;
	}
	public void setFunction(int function) {
		this.function = function;
	}
	public String getArchitecture() {
		return architecture;
	}
	/**
	 * The argument must be non-null, because equals is called on it. A null is first stored in the
	 * field, then raises NullPointerException at the first comparison, leaving both flags at their
	 * previous values. Both flags are recomputed on every call, so a later call replaces the
	 * results of an earlier one.
	 */
	public void setArchitecture(String architecture) {
		this.architecture = architecture;
		// Matching is exact and case-sensitive: "hcs08" sets hasAdapter to true, while "HCS08" or
		// " hcs08" leaves it false.
		if(architecture.equals("rs08") || architecture.equals("hcs08")) { //$NON-NLS-1$ //$NON-NLS-2$
			hasAdapter = true;
		} else {
			hasAdapter = false;
		}
		
		// hcs08 and rs08 appear in both checks, so they set both flags. For example, "arm" gives
		// hasAdapter false and hasAdvancedOptions true, "rs08" gives true and true, and an
		// unlisted value such as "ppc" gives false and false.
		if(architecture.equals("arm") || architecture.equals("cfv1") || architecture.equals("ppcnexus") || architecture.equals("hcs08") || architecture.equals("rs08")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			hasAdvancedOptions = true;
		} else {
			hasAdvancedOptions = false;
		}
	}
	public boolean isAskProgram() {
		return askProgram;
	}
	public void setAskProgram(boolean askProgram) {
		this.askProgram = askProgram;
	}
	public int getCurrentAlgorithmIndex() {
		return currentAlgorithmIndex;
	}
	public void setCurrentAlgorithmIndex(int currentAlgorithmIndex) {
		this.currentAlgorithmIndex = currentAlgorithmIndex;
	}
	public boolean isUseAlternativeAlgorithm() {
		return useAlternativeAlgorithm;
	}
	public void setUserAlgorithm(String algorithm) {
		this.userAlgorithm = algorithm;
	}
	public String getUserAlgorithm() {
		return userAlgorithm;
	}
	public void setUseAlternativeAlgorithm(boolean useAlternativeAlgorithm) {
		this.useAlternativeAlgorithm = useAlternativeAlgorithm;
	}
	public boolean isDoTrim() {
		return doTrim;
	}
	public void setDoTrim(boolean doTrim) {
		this.doTrim = doTrim;
	}
	public boolean isAutoSync() {
		return autoSync;
	}
	public void setAutoSync(boolean autoSync) {
		this.autoSync = autoSync;
	}
	public String getAltAlgorithm0() {
		return altAlgorithm0;
	}
	public void setAltAlgorithm0(String altAlgorithm0) {
		this.altAlgorithm0 = altAlgorithm0;
	}
	public String getAltAlgorithm1() {
		return altAlgorithm1;
	}
	public void setAltAlgorithm1(String altAlgorithm1) {
		this.altAlgorithm1 = altAlgorithm1;
	}
	public String getAltAlgorithm2() {
		return altAlgorithm2;
	}
	public void setAltAlgorithm2(String altAlgorithm2) {
		this.altAlgorithm2 = altAlgorithm2;
	}
	public String getAltAlgorithm3() {
		return altAlgorithm3;
	}
	public void setAltAlgorithm3(String altAlgorithm3) {
		this.altAlgorithm3 = altAlgorithm3;
	}
	public String getAltAlgorithm4() {
		return altAlgorithm4;
	}
	public void setAltAlgorithm4(String altAlgorithm4) {
		this.altAlgorithm4 = altAlgorithm4;
	}
	public String getAltAlgorithm5() {
		return altAlgorithm5;
	}
	public void setAltAlgorithm5(String altAlgorithm5) {
		this.altAlgorithm5 = altAlgorithm5;
	}
	public String getAltAlgorithm6() {
		return altAlgorithm6;
	}
	public void setAltAlgorithm6(String altAlgorithm6) {
		this.altAlgorithm6 = altAlgorithm6;
	}
	public String getAltAlgorithm7() {
		return altAlgorithm7;
	}
	public void setAltAlgorithm7(String altAlgorithm7) {
		this.altAlgorithm7 = altAlgorithm7;
	}
	public String getAltAlgorithm8() {
		return altAlgorithm8;
	}
	public void setAltAlgorithm8(String altAlgorithm8) {
		this.altAlgorithm8 = altAlgorithm8;
	}
	public String getAltAlgorithm9() {
		return altAlgorithm9;
	}
	public void setAltAlgorithm9(String altAlgorithm9) {
		this.altAlgorithm9 = altAlgorithm9;
	}

	public String getCustomTrimLow() {
		return customTrimLow;
	}
	public void setCustomTrimLow(String customTrimLow) {
		this.customTrimLow = customTrimLow;
	}
	public String getCustomTrimHigh() {
		return customTrimHigh;
	}
	public void setCustomTrimHigh(String customTrimHigh) {
		this.customTrimHigh = customTrimHigh;
	}
	public String getCustomTrimOverride() {
		return customTrimOverride;
	}
	public void setCustomTrimOverride(String customTrimOverride) {
		this.customTrimOverride = customTrimOverride;
	}
	public boolean isCustomTrimEnabled() {
		return customTrimEnabled;
	}
	public void setCustomTrimEnabled(boolean customTrimEnabled) {
		this.customTrimEnabled = customTrimEnabled;
	}
	public String getCustomTrimDefault() {
		return customTrimDefault;
	}
	public void setCustomTrimDefault(String customTrimDefault) {
		this.customTrimDefault = customTrimDefault;
	}
	public boolean isPreserveRange1() {
		return preserveRange1;
	}
	public void setPreserveRange1(boolean preserveRange1) {
		this.preserveRange1 = preserveRange1;
	}
	public String getPreserveRange1Start() {
		return preserveRange1Start;
	}
	public void setPreserveRange1Start(String preserveRange1Start) {
		this.preserveRange1Start = preserveRange1Start;
	}
	public String getPreserveRange1End() {
		return preserveRange1End;
	}
	public void setPreserveRange1End(String preserveRange1End) {
		this.preserveRange1End = preserveRange1End;
	}
	public boolean isPreserveRange2() {
		return preserveRange2;
	}
	public void setPreserveRange2(boolean preserveRange2) {
		this.preserveRange2 = preserveRange2;
	}
	public String getPreserveRange2Start() {
		return preserveRange2Start;
	}
	public void setPreserveRange2Start(String preserveRange2Start) {
		this.preserveRange2Start = preserveRange2Start;
	}
	public String getPreserveRange2End() {
		return preserveRange2End;
	}
	public void setPreserveRange2End(String preserveRange2End) {
		this.preserveRange2End = preserveRange2End;
	}
	public boolean isPreserveRange3() {
		return preserveRange3;
	}
	public void setPreserveRange3(boolean preserveRange3) {
		this.preserveRange3 = preserveRange3;
	}
	public String getPreserveRange3Start() {
		return preserveRange3Start;
	}
	public void setPreserveRange3Start(String preserveRange3Start) {
		this.preserveRange3Start = preserveRange3Start;
	}
	public String getPreserveRange3End() {
		return preserveRange3End;
	}
	public void setPreserveRange3End(String preserveRange3End) {
		this.preserveRange3End = preserveRange3End;
	}
	public String getPreserve1StartError() {
		return preserve1StartError;
	}
	public void setPreserve1StartError(String preserve1StartError) {
		this.preserve1StartError = preserve1StartError;
	}
	public String getPreserve1EndError() {
		return preserve1EndError;
	}
	public void setPreserve1EndError(String preserve1EndError) {
		this.preserve1EndError = preserve1EndError;
	}
	public String getPreserve2StartError() {
		return preserve2StartError;
	}
	public void setPreserve2StartError(String preserve2StartError) {
		this.preserve2StartError = preserve2StartError;
	}
	public String getPreserve2EndError() {
		return preserve2EndError;
	}
	public void setPreserve2EndError(String preserve2EndError) {
		this.preserve2EndError = preserve2EndError;
	}
	public String getPreserve3StartError() {
		return preserve3StartError;
	}
	public void setPreserve3StartError(String preserve3StartError) {
		this.preserve3StartError = preserve3StartError;
	}
	public String getPreserve3EndError() {
		return preserve3EndError;
	}
	public void setPreserve3EndError(String preserve3EndError) {
		this.preserve3EndError = preserve3EndError;
	}
	public String getOverlap1and2Error() {
		return overlap1and2Error;
	}
	public void setOverlap1and2Error(String overlap1and2Error) {
		this.overlap1and2Error = overlap1and2Error;
	}
	public String getOverlap1and3Error() {
		return overlap1and3Error;
	}
	public void setOverlap1and3Error(String overlap1and3Error) {
		this.overlap1and3Error = overlap1and3Error;
	}
	public String getOverlap2and3Error() {
		return overlap2and3Error;
	}
	public void setOverlap2and3Error(String overlap2and3Error) {
		this.overlap2and3Error = overlap2and3Error;
	}
	public String getCustomTrimError() {
		return customTrimError;
	}
	public void setCustomTrimError(String customTrimError) {
		this.customTrimError = customTrimError;
	}
	public boolean isEnableFlashProgDlg() {
		return enableFlashProgDlg;
	}
	public void setEnableFlashProgDlg(boolean enableFlashProgDlg) {
		this.enableFlashProgDlg = enableFlashProgDlg;
	}
	public boolean hasPartition() {
		return hasPartition;
	}
	public void setHasPartition(boolean hasPartition) {
		this.hasPartition = hasPartition;
	}
	public boolean isPartitionChecked() {
		return partitionChecked;
	}
	public void setPartitionChecked(boolean partitionChecked) {
		this.partitionChecked = partitionChecked;
	}
	public String getPartition() {
		return partition;
	}
	public void setPartition(String partition) {
		this.partition = partition;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setHasCustomTrim(boolean hasCustomTrim) {
		this.hasCustomTrim = hasCustomTrim;
	}
	public boolean hasCustomTrim() {
		return hasCustomTrim;
	}
	public void setHasPreserveRange(boolean hasPreserveRange) {
		this.hasPreserveRange = hasPreserveRange;
	}
	public boolean hasPreserveRange() {
		return hasPreserveRange;
	}
	public void setBaseAddress(String baseAddress) {
		this.baseAddress = baseAddress;
	}
	public String getBaseAddress() {
		return baseAddress;
	}
	/**
	 * Reflects only the most recent setArchitecture call, and returns false if it has never been
	 * called.
	 */
	public boolean hasAdapter() {
		return hasAdapter;
	}
	/**
	 * True after setArchitecture is called with exactly "arm", "cfv1", "ppcnexus", "hcs08" or
	 * "rs08"; false for any other value and before any call.
	 */
	public boolean hasAdvancedOptions() {
		return hasAdvancedOptions;
	}
	
}
