/*
 * Holds a response set of advanced programming option values: a numeric command plus the choices
 * for algorithm, trim, sync, the preserve ranges, an extra preserveEEProm range, the flash dialog
 * flag and the partition. It is a plain mutable holder with no logic beyond its getters and
 * setters. Every field starts as false, 0 or an empty string, so no value is null unless a caller
 * sets one. Compared with OptionsData, it has no architecture, device name, error texts or derived
 * flags, and it holds one algorithm path instead of ten slots.
 */
package com.pridefen.mcu.debug.connections.pne.advProgrammingOptions.data;

public class OptionsResponse {
	/**
	 * Starts at 0. It is written by setCommand and read by getRequest; despite the different
	 * names, both work on this one field.
	 */
	private int command = 0;
	private boolean askProgram = false;
	/**
	 * Named Idx here and Index in OptionsData; its range is not checked.
	 */
	private int currentAlgorithmIdx = 0;
	private boolean useAlternativeAlgorithm = false;
	private boolean autoSync = false;
	private boolean doTrim = false;
	private boolean preserve1Checkbox = false;
	private String preserve1Start = ""; //$NON-NLS-1$
	private String preserve1End = ""; //$NON-NLS-1$
	private boolean preserve2Checkbox = false;
	private String preserve2Start = ""; //$NON-NLS-1$
	private String preserve2End = ""; //$NON-NLS-1$
	private boolean preserve3Checkbox = false;
	private String preserve3Start = ""; //$NON-NLS-1$
	private String preserve3End = ""; //$NON-NLS-1$
	/**
	 * The preserveEEProm flag and its start and end strings have no counterpart in OptionsData.
	 * They are separate from the three numbered ranges and are stored as text without checks.
	 */
	private boolean preserveEEProm = false;
	/**
	 * A single string, whereas OptionsData keeps separate low, high, default and override trim
	 * strings; this class neither splits nor converts it.
	 */
	private String customTrimText = ""; //$NON-NLS-1$
	private boolean customTrimEnabled = false;
	private String preserveEEPromStart = ""; //$NON-NLS-1$
	private String preserveEEPromEnd = ""; //$NON-NLS-1$
	private boolean enableFlashProgDlg = false;
	/**
	 * Starts as an empty string, while OptionsData.userAlgorithm starts as null, so code copying
	 * between the two classes should not assume the same default.
	 */
	private String userAlgorithm = ""; //$NON-NLS-1$
	
	/**
	 * The only field without an explicit initialiser; as a primitive boolean it still starts
	 * false.
	 */
	private boolean partitionChecked;
	private String partition = ""; //$NON-NLS-1$
	
	public int getRequest() {
		return command;
	}
	public void setCommand(int command) {
		this.command = command;
	}
	public boolean isAskProgram() {
		return askProgram;
	}
	public void setAskProgram(boolean askProgram) {
		this.askProgram = askProgram;
	}
	public int getCurrentAlgorithmIdx() {
		return currentAlgorithmIdx;
	}
	public void setCurrentAlgorithmIdx(int currentAlgorithmIdx) {
		this.currentAlgorithmIdx = currentAlgorithmIdx;
	}
	public boolean isUseAlternativeAlgorithm() {
		return useAlternativeAlgorithm;
	}
	public void setUseAlternativeAlgorithm(boolean useAlternativeAlgorithm) {
		this.useAlternativeAlgorithm = useAlternativeAlgorithm;
	}
	public boolean isAutoSync() {
		return autoSync;
	}
	public void setAutoSync(boolean autoSync) {
		this.autoSync = autoSync;
	}
	public boolean isDoTrim() {
		return doTrim;
	}
	public void setDoTrim(boolean doTrim) {
		this.doTrim = doTrim;
	}
	public boolean isPreserve1Checkbox() {
		return preserve1Checkbox;
	}
	public void setPreserve1Checkbox(boolean preserve1Checkbox) {
		this.preserve1Checkbox = preserve1Checkbox;
	}
	public String getPreserve1Start() {
		return preserve1Start;
	}
	public void setPreserve1Start(String preserve1Start) {
		this.preserve1Start = preserve1Start;
	}
	public String getPreserve1End() {
		return preserve1End;
	}
	public void setPreserve1End(String preserve1End) {
		this.preserve1End = preserve1End;
	}
	public boolean isPreserve2Checkbox() {
		return preserve2Checkbox;
	}
	public void setPreserve2Checkbox(boolean preserve2Checkbox) {
		this.preserve2Checkbox = preserve2Checkbox;
	}
	public String getPreserve2Start() {
		return preserve2Start;
	}
	public void setPreserve2Start(String preserve2Start) {
		this.preserve2Start = preserve2Start;
	}
	public String getPreserve2End() {
		return preserve2End;
	}
	public void setPreserve2End(String preserve2End) {
		this.preserve2End = preserve2End;
	}
	public boolean isPreserve3Checkbox() {
		return preserve3Checkbox;
	}
	public void setPreserve3Checkbox(boolean preserve3Checkbox) {
		this.preserve3Checkbox = preserve3Checkbox;
	}
	public String getPreserve3Start() {
		return preserve3Start;
	}
	public void setPreserve3Start(String preserve3Start) {
		this.preserve3Start = preserve3Start;
	}
	public String getPreserve3End() {
		return preserve3End;
	}
	public void setPreserve3End(String preserve3End) {
		this.preserve3End = preserve3End;
	}
	public boolean isPreserveEEProm() {
		return preserveEEProm;
	}
	public void setPreserveEEProm(boolean preserveEEProm) {
		this.preserveEEProm = preserveEEProm;
	}
	public String getCustomTrimText() {
		return customTrimText;
	}
	public void setCustomTrimText(String customTrimText) {
		this.customTrimText = customTrimText;
	}
	public boolean isCustomTrimEnabled() {
		return customTrimEnabled;
	}
	public void setCustomTrimEnabled(boolean customTrimEnabled) {
		this.customTrimEnabled = customTrimEnabled;
	}
	public String getPreserveEEPromStart() {
		return preserveEEPromStart;
	}
	public void setPreserveEEPromStart(String preserveEEPromStart) {
		this.preserveEEPromStart = preserveEEPromStart;
	}
	public String getPreserveEEPromEnd() {
		return preserveEEPromEnd;
	}
	public void setPreserveEEPromEnd(String preserveEEPromEnd) {
		this.preserveEEPromEnd = preserveEEPromEnd;
	}
	public boolean isEnableFlashProgDlg() {
		return enableFlashProgDlg;
	}
	public void setEnableFlashProgDlg(boolean enableFlashProgDlg) {
		this.enableFlashProgDlg = enableFlashProgDlg;
	}
	public String getUserAlgorithm() {
		return userAlgorithm;
	}
	public void setUserAlgorithm(String algorithmPath) {
		this.userAlgorithm = algorithmPath;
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
	
	
}
