/*
 * Builds the advanced flash-programming options panel inside a composite supplied by the caller,
 * and keeps that panel in step with an OptionsData object. The constructor reads the data once. It
 * creates the prompt, algorithm, preserved-range, PLL, trim, custom-trim, partition, error-list
 * and Done/Cancel sections, and it wires listeners that enable or disable dependent controls.
 * update takes a fresh OptionsData and refreshes values, shows or hides sections, lists validation
 * errors and reddens the labels of bad range bounds. The getters expose the live widgets, and a
 * shared alternativeAlgorithmChosen flag, written by several listeners, tells the caller whether
 * the algorithm choice currently counts as made.
 */
package com.pridefen.mcu.debug.connections.pne.advProgrammingOptions.widget;

import com.pridefen.mcu.debug.connections.plugin.Activator;
import com.pridefen.mcu.debug.connections.pne.advProgrammingOptions.data.OptionsData;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * Not an SWT Dialog subclass: it only fills the given composite, so the caller owns the
 * surrounding shell and decides when it opens and closes.
 */
public class OptionsDialog {

	/**
	 * Caption of the preserved-range group; the constructor always uses this enabled wording, and
	 * a device without preserve ranges gets the group hidden and excluded instead.
	 */
	protected static final String preservedRangeEnabledText = "Data that resides in a preserved range of memory will be maintained through erase/program cycles. Values will be masked to match the row size of the memory.";
	protected static final String preservedRangeDisabledText = "Preserve Range Functionality is not enabled for this Device/Algorithm.";
	
	protected static final int maxAddressRanges = 30;
	/**
	 * Matches the three range rows (check box plus From and To fields) that the constructor builds
	 * by hand.
	 */
	protected static final int numGuiPreservedRanges = 3;
	
	/**
	 * The caller's composite. The constructor replaces its layout with a two-column grid, and both
	 * the constructor and update repack it.
	 */
	private Composite parent;
	/**
	 * The constructor uses it for the initial widget state. The useAlternativeAlgorithm listener
	 * reads the stored user algorithm path and preserve-range availability from it at event time.
	 */
	private OptionsData data;
	
	/**
	 * Kept as a field because update edits this same GridData instance to show, size or exclude
	 * the error list. A new instance there would lose the horizontalSpan of 2 set in the
	 * constructor.
	 */
	GridData errorListData = new GridData(SWT.FILL,SWT.FILL,true,true);
	
	/*
	 * File dialog used to browse for an alternative flash algorithm
	 * (S8P, R8P, CFP, ARP or PCP files).
	 */
	private FileDialog dlg;
	
	/*
	 * Groups or containers that the other components are placed on
	 */
	private Group promptOnFlashGroup, flashAlgorithmSelectionGroup, preserveRangeGroup, syncToPllGroup, trimGroup, customTrimGroup, 
					partitionGroup;
	
	/*
	 * Always Erase and Program and Enable Flash Programming Check Buttons.
	 * Also, there is a useAlternativeAlgorithmButton to indicate if the user wants to use an Alternate Algorithm, and another button
	 * called the alternativeAlgorithmButton. When clicked, brings up a Open File Dialog that lets the user 
	 * choose a flash alg. of their choice.
	 */
	private Button alwaysEraseCheckButton, enableProgDlgCheckButton, alternativeAlgorithmButton,
						useAlternativeAlgorithmButton;
	
	/*
	 * A freqChangeCheck button which we disable currently
	 */
	private Button freqSyncChangeCheckButton;

	/*
	 * Any errors that are detected here will be stored in this gui element
	 */
	private List errorList;
	
	/*
	 * Preserve set of ranges of memory, the check for it, and the textboxes
	 */
	private Button preserveRange1CheckButton, preserveRange2CheckButton,
						preserveRange3CheckButton;
	/**
	 * fileName is read-only for the user; it is written only by the browse and toggle listeners
	 * and the constructor, never by update.
	 */
	private Text from1Text, to1Text, from2Text, to2Text, from3Text, to3Text, fileName;
	
	/*
	 * FLash Algorithm Selection and the combo box for it
	 */
	private Label flashAlgorithmLabel, chipLogoLabel;
	/**
	 * Index 0 is always "(Default)". Later entries are only the non-empty alternative algorithm
	 * names, in slot order, so an index above 0 counts non-empty slots rather than slot numbers.
	 */
	private Combo flashAlgorithmCombo;
	
	/*
	 * CustomTrim Group and related components
	 */
	private Button customTrimButton;
	private Label defaultTrimReferenceLabel, customTrimDefaultLabel, hz1Label, customTrimLowLabel, toLabel, customTrimHighLabel,
					hz2Label, hz3Label;
	
	/*
	 * Done and Cancel Button
	 */
	private Button doneButton, cancelButton;
	
	/*
	 * Labels for the preserve ranges 1-3
	 */
	private Label preserveRangeCaption, from1Label, to1Label, from2Label, to2Label, from3Label, to3Label;
	
	/*
	 * If user wants to calculate and program the trim
	 */
	private Button trimCheckButton;
	
	/*
	 * Trim Text
	 */
	private Text customTrimText;
	
	/*
	 * Partition stuff
	 */
	private Label descriptionLabel, partitionLabel1, partitionLabel2, partitionLabel3;
	/**
	 * Plain canvases used as nested grids inside the partition group, so their children can be
	 * enabled or hidden as a set.
	 */
	private Canvas dataGroup, descriptionGroup;
	private Button partitionCheckButton;
	private Text partitionText;
	
	public OptionsDialog(Composite parent, OptionsData optionsData) {

		data = optionsData; 
		this.parent = parent;
		
		/*
		 * Detect whether data from configuration detected any errors in range
		 * preserves
		 */
		boolean errorDetected = (!data.getPreserve1StartError().equals(""))
				|| (!data.getPreserve1EndError().equals(""))
				|| (!data.getPreserve2StartError().equals(""))
				|| (!data.getPreserve2EndError().equals(""))
				|| (!data.getPreserve3StartError().equals(""))
				|| (!data.getPreserve3EndError().equals(""))
				|| (!data.getOverlap1and2Error().equals(""))
				|| (!data.getOverlap1and3Error().equals(""))
				|| (!data.getOverlap2and3Error().equals(""))
				|| (!data.getCustomTrimError().equals(""));

		// True when at least one of the ten alternative-algorithm slots holds a name, and it
		// decides whether the combo is worth enabling. Every getter here and in the error test
		// above must return a non-null string, since equals is called on the result.
		boolean altAlgorithm = (!data.getAltAlgorithm0().equals("")) ||
				                (!data.getAltAlgorithm1().equals("")) ||
				                (!data.getAltAlgorithm2().equals("")) ||
				                (!data.getAltAlgorithm3().equals("")) ||
				                (!data.getAltAlgorithm4().equals("")) ||
				                (!data.getAltAlgorithm5().equals("")) ||
				                (!data.getAltAlgorithm6().equals("")) ||
				                (!data.getAltAlgorithm7().equals("")) ||
				                (!data.getAltAlgorithm8().equals("")) ||
				                (!data.getAltAlgorithm9().equals(""));
				
		
		// Turns the bold FontData into a Font on this display. SWT fonts hold native resources, so
		// the dispose listener frees it when the parent is disposed, and every bold label shares
		// this one instance.
		Font labelFontBold = new Font(parent.getDisplay(), LABEL_FONT_BOLD);
		parent.addDisposeListener(e -> labelFontBold.dispose());

		// Two columns: the flash canvas and the preserve-range group sit side by side in the first
		// row, and every later section spans both columns.
		parent.setLayout(new GridLayout(2, false));

		// Column one holds a single-column canvas that stacks the prompt group above the algorithm
		// group.
		Canvas flashCanvas = new Canvas(parent, SWT.NONE);
		flashCanvas.setLayout(new GridLayout(1, false));
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		flashCanvas.setLayoutData(layoutData);

		/* set up FileDialog to browse for altenrate flash algorithm */
		dlg = new FileDialog(parent.getShell(), SWT.OPEN);
		// filterNames and filterExts are index-aligned, so filter index i shows filterNames[i]
		// with filterExts[i].
		dlg.setFilterNames(filterNames);
		dlg.setFilterExtensions(filterExts);

		// preselect the file filter that matches the target architecture
		if (data.getArchitecture().toLowerCase().contains("hcs08"))
			dlg.setFilterIndex(0);
		// These architecture tests are independent ifs, not else-if, so when several substrings
		// match, the last one wins. An architecture that matches none leaves the dialog's default
		// filter index.
		if (data.getArchitecture().toLowerCase().contains("rs08"))
			dlg.setFilterIndex(1);
		if (data.getArchitecture().toLowerCase().contains("cfv1"))
			dlg.setFilterIndex(2);
		if (data.getArchitecture().toLowerCase().contains("arm"))
			dlg.setFilterIndex(3);
		if (data.getArchitecture().toLowerCase().contains("ppcnexus"))
			dlg.setFilterIndex(4);

		/*
		 * group for the "Prompt On Flash Program?" This contains two check
		 * boxes.
		 */
		promptOnFlashGroup = new Group(flashCanvas, SWT.NONE);
		promptOnFlashGroup.setLayout(new GridLayout(1, false));
		promptOnFlashGroup.setText("Prompt on Flash Program?");
		// The prompt group fills only the width, while the algorithm group below also grabs spare
		// height.
		layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		promptOnFlashGroup.setLayoutData(layoutData);

		// always checked and disabled
		alwaysEraseCheckButton = new Button(promptOnFlashGroup, SWT.CHECK);
		alwaysEraseCheckButton
				.setText("Always Erase and Program flash without asking.");

		alwaysEraseCheckButton.setSelection(true);
		alwaysEraseCheckButton.setEnabled(false);

		/*
		 * checkbox indicating if the flash programming dialog should be shown
		 */

		enableProgDlgCheckButton = new Button(promptOnFlashGroup, SWT.CHECK);
		enableProgDlgCheckButton
				.setText("Enable Flash Programming Dialog.");

		enableProgDlgCheckButton.setSelection(data.isEnableFlashProgDlg());
		
		/*
		 * Group box that handles flash algorithm selection
		 */
		flashAlgorithmSelectionGroup = new Group(flashCanvas, SWT.NONE);
		flashAlgorithmSelectionGroup.setText("Flash Algorithm Selection");
		flashAlgorithmSelectionGroup.setLayout(new GridLayout(2, false));
		flashAlgorithmSelectionGroup.setLayoutData(new GridData(
				SWT.FILL, SWT.FILL, true, true));

		// wrapping label spanning two columns above the algorithm combo
		flashAlgorithmLabel = new Label(flashAlgorithmSelectionGroup,
				SWT.WRAP);

		flashAlgorithmLabel
				.setText("Use the Following Flash Algorithm when Programming Flash Data:\n(WARNING: Changing the algorithm will clear all preserved ranges)");
		layoutData = new GridData();
		// Spanning both columns of the group puts the label on its own row above the combo and the
		// chip image.
		layoutData.horizontalSpan = 2;
		flashAlgorithmLabel.setLayoutData(layoutData);

		// the combo box lets the user choose one of the known algorithms for the device
		flashAlgorithmCombo = new Combo(flashAlgorithmSelectionGroup,
				SWT.READ_ONLY);
		// The combo is usable only when alternative names exist and file mode is off; the toggle
		// listener below keeps this rule when the user switches modes.
		flashAlgorithmCombo.setEnabled(altAlgorithm && !optionsData.isUseAlternativeAlgorithm());
		flashAlgorithmCombo.add("(Default)");

		// Empty slots are skipped. With slot 0 filled, slot 1 empty and slot 2 filled, the combo
		// holds "(Default)" at 0, slot 0's name at 1 and slot 2's name at 2.
		if (altAlgorithm){
			if (!data.getAltAlgorithm0().equals("")){
				flashAlgorithmCombo.add(data.getAltAlgorithm0());
			}
			
			if (!data.getAltAlgorithm1().equals("")){
				flashAlgorithmCombo.add(data.getAltAlgorithm1());
			}
			
			if (!data.getAltAlgorithm2().equals("")){
				flashAlgorithmCombo.add(data.getAltAlgorithm2());
			}
			
			if (!data.getAltAlgorithm3().equals("")){
				flashAlgorithmCombo.add(data.getAltAlgorithm3());
			}
			
			if (!data.getAltAlgorithm4().equals("")){
				flashAlgorithmCombo.add(data.getAltAlgorithm4());
			}
			
			if (!data.getAltAlgorithm5().equals("")){
				flashAlgorithmCombo.add(data.getAltAlgorithm5());
			}
			
			if (!data.getAltAlgorithm6().equals("")){
				flashAlgorithmCombo.add(data.getAltAlgorithm6());
			}
			
			if (!data.getAltAlgorithm7().equals("")){
				flashAlgorithmCombo.add(data.getAltAlgorithm7());
			}
			
			if (!data.getAltAlgorithm8().equals("")){
				flashAlgorithmCombo.add(data.getAltAlgorithm8());
			}
			
			if (!data.getAltAlgorithm9().equals("")){
				flashAlgorithmCombo.add(data.getAltAlgorithm9());
			}
		}

		// For a READ_ONLY combo, setText only selects a matching item. select then moves to the
		// stored index, which follows the skipped-slot numbering above. SWT ignores an index
		// beyond the item count, which leaves "(Default)" selected.
		flashAlgorithmCombo.setText("(Default)");
		flashAlgorithmCombo.select(data.getCurrentAlgorithmIndex());
		

		
		layoutData = new GridData(SWT.FILL, SWT.END, true, false);
		// Registered after the initial select, so building the widget does not set the flag. Any
		// later text change, such as picking another entry, marks the choice as made.
		flashAlgorithmCombo.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				alternativeAlgorithmChosen = true;
			}
			
		});
		flashAlgorithmCombo.setLayoutData(layoutData);

		// picture of the chip
		chipLogoLabel = new Label(flashAlgorithmSelectionGroup, SWT.NONE);
		
		// The image is created here and disposed with the label, because SWT images keep native
		// resources until disposed.
		Image img = Activator.getImageDescriptor("/images/advProgrammingOptions/chip.bmp").createImage();
		chipLogoLabel.setImage(img);
		chipLogoLabel.addDisposeListener(e -> img.dispose());
		
		layoutData = new GridData(SWT.END, SWT.END, false, true);
		chipLogoLabel.setLayoutData(layoutData);

		/*
		 * Alternate Algorithm Button. When selected, file dialog opens so user can choose a flash algorithm
		 */
		alternativeAlgorithmButton = new Button(flashAlgorithmSelectionGroup,
				SWT.NONE);
		// Browsing is possible only in file mode; the toggle listener below flips this button
		// together with the combo and the filename field.
		alternativeAlgorithmButton.setEnabled(data.isUseAlternativeAlgorithm());
		
		alternativeAlgorithmButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				
				/*
				 * Keep the current filename if the dialog is cancelled; otherwise
				 * show the chosen path in the filename field.
				 */
				userAlgorithm = dlg.open();
				if (userAlgorithm == null)
					userAlgorithm = fileName.getText();

				// Nothing is re-checked when the same path is picked again, so the flag keeps
				// describing the file still shown.
				if (!userAlgorithm.equals(fileName.getText())) {
					// A newly picked path starts as not chosen and becomes chosen only through the
					// extension test below.
					alternativeAlgorithmChosen = false;
					fileName.setText(userAlgorithm);

					String extension;

					// check to see if the filename is actually of a supported
					// format S8P, R8P, CFP, ARP, or PCP respectively
					String[] subs = fileName.getText().split("\\.");

					// split drops trailing empty strings, so the array is empty only for text made
					// solely of dots, and empty text yields one empty element. Otherwise the last
					// piece is the extension: "C:\alg\flash.ARP" gives "arp", and a name with no
					// dot gives the whole name, which then fails the test.
					if (subs.length == 0)
						extension = "";
					else
						extension = subs[subs.length - 1].toLowerCase();

					// Only these five lowercased extensions count; they are the same five as
					// filterExts.
					if (extension.equals("s8p") || extension.equals("r8p")
							|| extension.equals("cfp") || extension.equals("arp") || extension.equals("pcp")) {
						alternativeAlgorithmChosen = true;
					}
					
					
					else {
						alternativeAlgorithmChosen = false;

						if (!userAlgorithm.equals("Choose an Algorithm")) {
							fileName.setText("ERROR: Incorrect File");
						}
					}
				}

			}
		});

		alternativeAlgorithmButton.setText("Choose Alternative Algorithm");

		/*
		 * Use Alternative Algorithm Button
		 */

		useAlternativeAlgorithmButton = new Button(
				flashAlgorithmSelectionGroup, SWT.CHECK);

		useAlternativeAlgorithmButton
				.setText("Use Alternative Algorithm");

		useAlternativeAlgorithmButton
				.setSelection(data.isUseAlternativeAlgorithm());
		
		// toggles between the combo box and the alternative algorithm file selection
		useAlternativeAlgorithmButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent sd) {
				// Checking the box enters file mode. The filename field shows the path stored in
				// data, not the path last browsed in this session, and the combo is disabled while
				// the browse button and field are enabled.
				if (useAlternativeAlgorithmButton.getSelection()) {
					
					if (data.getUserAlgorithm().equals(""))
					fileName.setText("Choose an Algorithm");
					else
					fileName.setText(data.getUserAlgorithm());
					
					// This is a substring test on the whole lowercased text, unlike the extension
					// split in the browse handler. The placeholder "Choose an Algorithm" contains
					// none of the five strings and leaves the flag false.
					if (fileName.getText().toLowerCase().contains("s8p") ||
						fileName.getText().toLowerCase().contains("r8p") ||
						fileName.getText().toLowerCase().contains("cfp") ||
						fileName.getText().toLowerCase().contains("arp")	|| 
						fileName.getText().toLowerCase().contains("pcp")	 )
						 		 		
						alternativeAlgorithmChosen = true;
					else
						alternativeAlgorithmChosen = false;
							
					flashAlgorithmCombo.setEnabled(false);

					alternativeAlgorithmButton.setEnabled(true);
					fileName.setEnabled(true);
				} else {
					
					// Leaving file mode always counts as a made choice, since the combo, whose
					// entry 0 is "(Default)", takes over.
					alternativeAlgorithmChosen = true;
					// Uses altAlgorithm as captured when the constructor ran, not as recomputed
					// from the current data; update applies its own recomputed value separately.
					flashAlgorithmCombo.setEnabled(altAlgorithm);

					// Enable only if there is preserve range and if preserve range checkbox is selected
					from1Text.setEnabled(preserveRange1CheckButton.getSelection() && data.hasPreserveRange());
					from1Label.setEnabled(preserveRange1CheckButton.getSelection() && data.hasPreserveRange());
					to1Text.setEnabled(preserveRange1CheckButton.getSelection() && data.hasPreserveRange());
					to1Label.setEnabled(preserveRange1CheckButton.getSelection() && data.hasPreserveRange());

					from2Text.setEnabled(preserveRange2CheckButton.getSelection() && data.hasPreserveRange());
					from2Label.setEnabled(preserveRange2CheckButton.getSelection() && data.hasPreserveRange());
					to2Text.setEnabled(preserveRange2CheckButton.getSelection() && data.hasPreserveRange());
					to2Label.setEnabled(preserveRange2CheckButton.getSelection() && data.hasPreserveRange());

					from3Text.setEnabled(preserveRange3CheckButton.getSelection() && data.hasPreserveRange());
					from3Label.setEnabled(preserveRange3CheckButton.getSelection() && data.hasPreserveRange());
					to3Text.setEnabled(preserveRange3CheckButton.getSelection() && data.hasPreserveRange());
					to3Label.setEnabled(preserveRange3CheckButton.getSelection() && data.hasPreserveRange());
					
					// The range check boxes follow the current data's availability, the same rule
					// that update applies.
					preserveRange1CheckButton.setEnabled(data.hasPreserveRange());
					preserveRange2CheckButton.setEnabled(data.hasPreserveRange());
					preserveRange3CheckButton.setEnabled(data.hasPreserveRange());
					
					alternativeAlgorithmButton.setEnabled(false);
					fileName.setEnabled(false);
					
					
					// The not-selected placeholder comes back only when no path is stored; a
					// stored path stays visible in the disabled field.
					if (data.getUserAlgorithm().equals(""))
						fileName.setText("Alternative Algorithm not Selected");

				}
			}
		});

		/*
		 * Filename that is chosen
		 */
		fileName = new Text(flashAlgorithmSelectionGroup, SWT.BORDER
				| SWT.READ_ONLY);

		// The initial text mirrors the toggle listener: the stored path, or the not-selected
		// placeholder when none is stored.
		if (data.getUserAlgorithm().equals(""))
			fileName.setText("Alternative Algorithm not Selected");
		else
			fileName.setText(data.getUserAlgorithm());

		fileName.setEnabled(data.isUseAlternativeAlgorithm());

		/*
		 * Preserve Ranges group and its Subfields
		 */
		layoutData = new GridData();
		// exclude removes the group from the grid's size computation and setVisible hides it, so a
		// device without preserve ranges leaves no reserved cell beside the flash canvas.
		layoutData.exclude = !data.hasPreserveRange();
		
		preserveRangeGroup = new Group(parent, SWT.NONE);
		preserveRangeGroup.setLayoutData(layoutData);
		preserveRangeGroup.setVisible(data.hasPreserveRange());
		
		preserveRangeGroup.setText("Non-Volatile Memory Preservation");
		preserveRangeGroup.setLayout(new GridLayout(4, false));
		preserveRangeGroup.setEnabled(data.hasPreserveRange());

		preserveRangeCaption = new Label(preserveRangeGroup, SWT.WRAP);
		preserveRangeCaption.setText(preservedRangeEnabledText);
		
		layoutData = new GridData();
		layoutData.horizontalSpan = 4;
		// Caps the caption at 205 pixels so the SWT.WRAP label breaks its long text into lines
		// instead of widening the group.
		layoutData.widthHint = 205;
		preserveRangeCaption.setLayoutData(layoutData);
		preserveRangeCaption.setEnabled(data.hasPreserveRange());

		// Each range takes two grid rows: the check box spans all four columns, then the From
		// label, From text, To label and To text fill the next row.
		preserveRange1CheckButton = new Button(preserveRangeGroup, SWT.CHECK);
		preserveRange1CheckButton.setText("Preserve this Range (Memory Range 1)");
		
		layoutData = new GridData();
		layoutData.horizontalSpan = 4;
		preserveRange1CheckButton.setLayoutData(layoutData);
		preserveRange1CheckButton.setSelection(data.isPreserveRange1() && data.hasPreserveRange());

		from1Label = new Label(preserveRangeGroup, SWT.NONE);
		from1Label.setFont(labelFontBold);
		
		from1Label.setText("From:");
		from1Label.setEnabled(data.isPreserveRange1());

		from1Text = new Text(preserveRangeGroup, SWT.BORDER);
		layoutData = new GridData();
		// The address boxes are 50 pixels wide. No listener checks their contents here; range
		// problems arrive later as error strings through update.
		layoutData.widthHint = 50;
		from1Text.setText(data.getPreserveRange1Start());

		from1Text.setEnabled(data.isPreserveRange1());
		from1Text.setLayoutData(layoutData);

		to1Label = new Label(preserveRangeGroup, SWT.NONE);
		to1Label.setFont(labelFontBold);
		to1Label.setText("To:");
		to1Label.setEnabled(data.isPreserveRange1());

		to1Text = new Text(preserveRangeGroup, SWT.BORDER);
		layoutData = new GridData();
		layoutData.widthHint = 50;
		to1Text.setText(data.getPreserveRange1End());

		to1Text.setEnabled(data.isPreserveRange1());
		to1Text.setLayoutData(layoutData);

		preserveRange2CheckButton = new Button(preserveRangeGroup, SWT.CHECK);
		layoutData = new GridData();
		layoutData.horizontalSpan = 4;
		preserveRange2CheckButton.setLayoutData(layoutData);
		
		preserveRange2CheckButton.setText("Preserve this Range (Memory Range 2)");
		preserveRange2CheckButton.setSelection(data.isPreserveRange2());

		from2Label = new Label(preserveRangeGroup, SWT.NONE);
		from2Label.setFont(labelFontBold);
		from2Label.setText("From:");
		from2Label.setEnabled(data.isPreserveRange2());

		from2Text = new Text(preserveRangeGroup, SWT.BORDER);
		layoutData = new GridData();
		layoutData.widthHint = 50;
		from2Text.setText(data.getPreserveRange2Start());
		from2Text.setEnabled(data.isPreserveRange2());
		from2Text.setLayoutData(layoutData);

		to2Label = new Label(preserveRangeGroup, SWT.NONE);
		to2Label.setFont(labelFontBold);
		to2Label.setText("To:");
		to2Label.setEnabled(data.isPreserveRange2());

		to2Text = new Text(preserveRangeGroup, SWT.BORDER);
		layoutData = new GridData();
		layoutData.widthHint = 50;
		to2Text.setText(data.getPreserveRange2End());
		to2Text.setEnabled(data.isPreserveRange2());
		to2Text.setLayoutData(layoutData);

		preserveRange3CheckButton = new Button(preserveRangeGroup, SWT.CHECK);
		preserveRange3CheckButton.setText("Preserve this Range (Memory Range 3)");
		layoutData = new GridData();
		layoutData.horizontalSpan = 4;
		preserveRange3CheckButton.setLayoutData(layoutData);
		preserveRange3CheckButton.setSelection(data.isPreserveRange3());

		from3Label = new Label(preserveRangeGroup, SWT.NONE);
		from3Label.setFont(labelFontBold);
		from3Label.setText("From:");
		from3Label.setEnabled(data.isPreserveRange3());

		from3Text = new Text(preserveRangeGroup, SWT.BORDER);
		layoutData = new GridData();
		layoutData.widthHint = 50;
		from3Text.setText(data.getPreserveRange3Start());
		from3Text.setEnabled(data.isPreserveRange3());
		from3Text.setLayoutData(layoutData);

		to3Label = new Label(preserveRangeGroup, SWT.NONE);
		to3Label.setFont(labelFontBold);
		to3Label.setText("To:");
		to3Label.setEnabled(data.isPreserveRange3());

		to3Text = new Text(preserveRangeGroup, SWT.BORDER);
		layoutData = new GridData();
		layoutData.widthHint = 50;
		
		to3Text.setText(data.getPreserveRange3End());
		to3Text.setEnabled(data.isPreserveRange3());
		to3Text.setLayoutData(layoutData);
		/*
		 * Sync to PLL Group Box and the frequency change checkbox
		 */

		syncToPllGroup = new Group(parent, SWT.NONE);
		syncToPllGroup.setText("Sync to PLL Change");
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.horizontalSpan = 2;

		syncToPllGroup.setLayout(new GridLayout(1, true));
		syncToPllGroup.setLayoutData(layoutData);

		/*
		 * Using Sync to PLL check box
		 */

		freqSyncChangeCheckButton = new Button(syncToPllGroup, SWT.CHECK);
		// Disabled and selected, so frequency sync is shown as always on and the user cannot
		// change it.
		freqSyncChangeCheckButton.setEnabled(false);
		freqSyncChangeCheckButton.setSelection(true);
		freqSyncChangeCheckButton
				.setText("Automatically synchronize to the target frequency after each step");
		/*
		 * Trim Code Group
		 */

		trimGroup = new Group(parent, SWT.NONE);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.horizontalSpan = 2;
		// The trim group and the custom-trim group leave the layout together when the device has
		// no custom trim; update also hides both.
		layoutData.exclude = !data.hasCustomTrim();
		trimGroup.setLayoutData(layoutData);
		trimGroup.setLayout(new GridLayout(1, true));

		trimCheckButton = new Button(trimGroup, SWT.CHECK);
		trimCheckButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

			}
		});
		trimCheckButton
				.setText("Calculate Trim and Program the Non-Volatile Trim Register");

		trimCheckButton.setSelection(data.isDoTrim());

		// If there is no detected preserve range, disable the functionality and
		// checkbox
		preserveRange1CheckButton.setEnabled(data.hasPreserveRange());
		preserveRange2CheckButton.setEnabled(data.hasPreserveRange());
		preserveRange3CheckButton.setEnabled(data.hasPreserveRange());

		/*
		 * Preserve range check buttons enable or disable their address fields
		 */

		useAlternativeAlgorithmButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

			}
		});

		// Each range check box enables or disables its four controls together. These handlers do
		// not test hasPreserveRange, because the check boxes themselves are disabled when there is
		// no range.
		preserveRange1CheckButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (preserveRange1CheckButton.getSelection()) {
					from1Label.setEnabled(true);
					from1Text.setEnabled(true);
					to1Label.setEnabled(true);
					to1Text.setEnabled(true);
				} else {
					from1Label.setEnabled(false);
					from1Text.setEnabled(false);
					to1Label.setEnabled(false);
					to1Text.setEnabled(false);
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
				} else {
					from2Label.setEnabled(false);
					from2Text.setEnabled(false);
					to2Label.setEnabled(false);
					to2Text.setEnabled(false);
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
				} else {
					from3Label.setEnabled(false);
					from3Text.setEnabled(false);
					to3Label.setEnabled(false);
					to3Text.setEnabled(false);
				}
			}
		});

		/*
		 * Custom Trim Group
		 */
		customTrimGroup = new Group(parent, SWT.NONE);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.horizontalSpan = 2;
		layoutData.exclude = !data.hasCustomTrim();
		customTrimGroup.setLayoutData(layoutData);
		
		// Seven columns hold the first row exactly: the reference label, default value, "Hz.
		// (Valid Range:", low value, "to", high value and "Hz)".
		customTrimGroup.setLayout(new GridLayout(7, false));

		defaultTrimReferenceLabel = new Label(customTrimGroup, SWT.NONE);
		defaultTrimReferenceLabel
				.setText("Default trim reference frequency is:");

		customTrimDefaultLabel = new Label(customTrimGroup, SWT.NONE);
		customTrimDefaultLabel.setText(data.getCustomTrimDefault());
		customTrimDefaultLabel.setFont(labelFontBold);

		hz1Label = new Label(customTrimGroup, SWT.NONE);
		hz1Label.setText("Hz. (Valid Range:");

		customTrimLowLabel = new Label(customTrimGroup, SWT.NONE);
		customTrimLowLabel.setText(data.getCustomTrimLow());
		customTrimLowLabel.setFont(labelFontBold);

		toLabel = new Label(customTrimGroup, SWT.NONE);
		toLabel.setText("to");

		customTrimHighLabel = new Label(customTrimGroup, SWT.NONE);
		customTrimHighLabel.setText(data.getCustomTrimHigh());
		customTrimHighLabel.setFont(labelFontBold);

		hz2Label = new Label(customTrimGroup, SWT.NONE);
		hz2Label.setText("Hz)");

		customTrimButton = new Button(customTrimGroup, SWT.CHECK);
		customTrimButton
				.setText("Use custom trim reference frequency:");
		customTrimButton.setSelection(data.isCustomTrimEnabled());

		// Ticking the box only enables the override field. The typed frequency is not validated
		// here; a custom trim error comes back through update.
		customTrimButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				customTrimText.setEnabled(customTrimButton.getSelection());
			}
		});

		layoutData = new GridData();
		layoutData.widthHint = 75;
		customTrimText = new Text(customTrimGroup, SWT.BORDER);
		customTrimText.setText(data.getCustomTrimOverride());
		customTrimText.setLayoutData(layoutData);

		hz3Label = new Label(customTrimGroup, SWT.NONE);
		hz3Label.setText("Hz");
		layoutData = new GridData();
		layoutData.horizontalSpan = 4;
		hz3Label.setLayoutData(layoutData);
		
		//Disable all controls if Custom Trim not found
		for (Control child : trimGroup.getChildren()) {
			child.setEnabled(data.hasCustomTrim());
		}

		for (Control child : customTrimGroup.getChildren()) {
			child.setEnabled(data.hasCustomTrim());
		}

		// Runs after the loops, so the override field ends up following isCustomTrimEnabled
		// whatever the loops set.
		customTrimText.setEnabled(data.isCustomTrimEnabled());

		/*
		 * Partition stuff
		 */
		partitionGroup = new Group(parent, SWT.NONE);
		partitionGroup.setText("Partition");

		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.horizontalSpan = 2;
		partitionGroup.setLayoutData(layoutData);
		partitionGroup.setLayout(new GridLayout(2, false));
		
		layoutData = new GridData(SWT.FILL, SWT.DEFAULT, false, false);
		layoutData.horizontalSpan = 2;
		descriptionLabel = new Label(partitionGroup, SWT.WRAP);
		descriptionLabel.setText("Use the following text field to specify a value for EEPROM Data Set Size and FlexNVM Partition Code.\n"
				+ "The text field accepts a word hex value. The high byte of the text field corresponds to the EEPROM Data Set Size.\n"
				+ "The low byte of the text field corresponds to the FlexNVM Partition Code.\n"
				+ "Please refer to each device reference manual to determine valid EEPROM Data Set Size and FLexNVM Partition Code Values.");
		descriptionLabel.setLayoutData(layoutData);
		
		// A two-column canvas puts the enable check box and the hex text side by side.
		dataGroup = new Canvas(partitionGroup, SWT.NONE);
		dataGroup.setLayout(new GridLayout(2, false));
		
		partitionCheckButton = new Button(dataGroup, SWT.CHECK);
		partitionCheckButton.setText("Enable Partitioning for the device");
		partitionCheckButton.setSelection(data.isPartitionChecked());
		
		
		
		partitionText = new Text(dataGroup, SWT.BORDER);
		// Four characters hold one 16-bit word in hex: the first two are the EEPROM data set size
		// and the last two the partition code, as the description states. For example, "3205"
		// means size 0x32 and code 0x05.
		partitionText.setTextLimit(4);
		partitionText.setText(data.getPartition());
		layoutData = new GridData();
		layoutData.widthHint = 50;
		partitionText.setLayoutData(layoutData);
		
		descriptionGroup = new Canvas(partitionGroup, SWT.NONE);
		layoutData = new GridData(SWT.CENTER, SWT.DEFAULT, true, false);
		descriptionGroup.setLayout(new GridLayout(1, true));
		descriptionGroup.setLayoutData(layoutData);
		
		partitionLabel1 = new Label(descriptionGroup, SWT.NONE);
		partitionLabel1.setText("eeprom data set size : flexnvm partition code");
		layoutData = new GridData();
		layoutData.horizontalAlignment = SWT.BEGINNING;
		partitionLabel1.setLayoutData(layoutData);
		
		partitionLabel2 = new Label(descriptionGroup, SWT.NONE);
		partitionLabel2.setText("eeprom data set size must be within 0x00..0x3f");
		layoutData = new GridData();
		partitionLabel2.setLayoutData(layoutData);
		
		partitionLabel3 = new Label(descriptionGroup, SWT.NONE);
		partitionLabel3.setText("flexnvm partition code must be within 0x00...0x0f");
		layoutData = new GridData();
		layoutData.horizontalAlignment = GridData.END;
		partitionLabel3.setLayoutData(layoutData);
		
		// The partition group's GridData is read back and changed in place, so its span of 2 and
		// fill settings are kept while exclude is set.
		layoutData = (GridData) partitionGroup.getLayoutData();
		layoutData.exclude = !data.hasPartition();
		partitionGroup.setEnabled(data.hasPartition());
		partitionGroup.setLayoutData(layoutData);
		
		// Only the description texts are hidden. The check box and the hex field stay visible but
		// disabled when the device has no partition.
		descriptionLabel.setVisible(data.hasPartition());
		
		dataGroup.setEnabled(data.hasPartition());
		for (Control child : dataGroup.getChildren()) {
			child.setEnabled(data.hasPartition());
		}
		
		descriptionGroup.setEnabled(data.hasPartition());
		for (Control child : descriptionGroup.getChildren()) {
			child.setEnabled(data.hasPartition());
			child.setVisible(data.hasPartition());
		}
		
		partitionText.addVerifyListener(new VerifyListener() {

			@Override
			public void verifyText(VerifyEvent event) {
				// Every character of the inserted text must be a hex digit, or the whole insertion
				// is refused. Typing "g" or pasting "1g" is blocked, while "1A" goes through.
				// Deletions carry empty text, so the loop does not run and they pass.
				char[] numbers = event.text.toCharArray();
				for (char x : numbers) {
					if (!(x >= '0' && x <= '9') && // Check for 0-9
							!(x >= 'a' && x <= 'f') && // Check for a-f lower case
							!(x >= 'A' && x <= 'F') && // Check for A-F upper case
							!(event.character == SWT.BS) && // BackSpace
							!(event.character == SWT.DEL)) { // Delete key
						event.doit = false;
					}
				}

			}
		
		});
		
		// List showing all detected configuration errors
		errorList = new List(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		// The list is always created but is shown and given space only when some error exists;
		// update toggles the same GridData.
		errorList.setVisible(errorDetected);
		
		if (errorDetected) {
			// SWT.DEFAULT lets the list take its natural width. The height is fixed at 100 pixels
			// at construction; update() releases that to SWT.DEFAULT as well.
			errorListData.exclude = false; 
			errorListData.widthHint = SWT.DEFAULT;
			errorListData.heightHint = 100;
		} else {
			errorListData.exclude = true;
			errorListData.widthHint = 0;
			errorListData.heightHint = 0;
		}
		
		// Spans both columns, so the list runs the full width below the sections.
		errorListData.horizontalSpan = 2;
		errorList.setLayoutData(errorListData);
		
		// construct composite to hold Done and Cancel
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.horizontalSpan = 2; 
		Canvas buttonCanvas = new Canvas(parent, SWT.NONE);
		buttonCanvas.setLayoutData(layoutData);
		buttonCanvas.setLayout(new GridLayout(2, false));

		doneButton = new Button(buttonCanvas, SWT.NONE);
		doneButton.setText("Done");
		// Done grabs the spare width and aligns to the end of its cell, so both buttons sit
		// together at the right.
		layoutData = new GridData(SWT.END, SWT.DEFAULT, true, false);
		layoutData.widthHint = 90;
		layoutData.horizontalIndent = 0;
		doneButton.setLayoutData(layoutData);

		cancelButton = new Button(buttonCanvas, SWT.NONE);
		cancelButton.setText("Cancel");
		layoutData = new GridData(SWT.END, SWT.DEFAULT, false, false);
		layoutData.widthHint = 90;
		layoutData.horizontalIndent = 0;
		cancelButton.setLayoutData(layoutData);

		// Sizes the button row and then the whole panel to their preferred sizes once all controls
		// exist.
		buttonCanvas.pack();
		parent.pack();
	}

	/**
	 * Refreshes the panel from a new OptionsData without rebuilding any widget. It recomputes the
	 * error and alternative-algorithm flags, refills the error list, reddens labels of bad range
	 * bounds, and then pushes range, trim, partition and prompt values back into the widgets. Call
	 * it only after the constructor has run, since every widget field is dereferenced. The
	 * file-mode check box, browse button, filename field and combo items are left as they are.
	 */
	public void update(OptionsData data) {
		// The listeners read the field, so they follow the new data set too.
		this.data = data;

		// Labels marked red by an earlier update go back to the normal colour first.
		for (Label label : new Label[] { from1Label, to1Label, from2Label, to2Label, from3Label, to3Label })
			label.setForeground(null);

		/* update Error display if errors are detected */
		boolean errorDetected = (!data.getPreserve1StartError().equals(""))
				|| (!data.getPreserve1EndError().equals(""))
				|| (!data.getPreserve2StartError().equals(""))
				|| (!data.getPreserve2EndError().equals(""))
				|| (!data.getPreserve3StartError().equals(""))
				|| (!data.getPreserve3EndError().equals(""))
				|| (!data.getOverlap1and2Error().equals(""))
				|| (!data.getOverlap1and3Error().equals(""))
				|| (!data.getOverlap2and3Error().equals(""))
				|| (!data.getCustomTrimError().equals(""));

		boolean altAlgorithm = (!data.getAltAlgorithm0().equals("")) ||
                (!data.getAltAlgorithm1().equals("")) ||
                (!data.getAltAlgorithm2().equals("")) ||
                (!data.getAltAlgorithm3().equals("")) ||
                (!data.getAltAlgorithm4().equals("")) ||
                (!data.getAltAlgorithm5().equals("")) ||
                (!data.getAltAlgorithm6().equals("")) ||
                (!data.getAltAlgorithm7().equals("")) ||
                (!data.getAltAlgorithm8().equals("")) ||
                (!data.getAltAlgorithm9().equals(""));
		
		if (errorDetected){
			errorList.setVisible(true);
			errorListData.exclude = false;								// not excluded
			errorListData.widthHint = SWT.DEFAULT;
			errorListData.heightHint = SWT.DEFAULT;
		}
		else {
			errorListData.exclude = true;
			errorListData.widthHint = 0;
			errorListData.heightHint = 0;
			errorList.setVisible(false);
		}

		// removeAll runs only when errors exist; with none, the old entries remain in the hidden,
		// excluded list. Entries appear in check order: range 1, 2 and 3 start and end, then the
		// overlaps, then trim.
		if (errorDetected) {
			// list every error and mark the affected labels in red
			errorList.removeAll();

			// A start error reddens the From label and an end error the To label of the same
			// range. Overlap and trim errors are only listed.
			if (!data.getPreserve1StartError().equals("")){
				errorList.add(data.getPreserve1StartError());
				from1Label.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
			}
			
			if (!data.getPreserve1EndError().equals("")){
				errorList.add(data.getPreserve1EndError());
				to1Label.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
			}

			if (!data.getPreserve2StartError().equals("")){
				errorList.add(data.getPreserve2StartError());
				from2Label.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
			}
			
			if (!data.getPreserve2EndError().equals("")){
				errorList.add(data.getPreserve2EndError());
				to2Label.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
			}
		
			if (!data.getPreserve3StartError().equals("")){
				errorList.add(data.getPreserve3StartError());
				from3Label.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
			}
		
			if (!data.getPreserve3EndError().equals("")){
				errorList.add(data.getPreserve3EndError());
				to3Label.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
			}
		
			if (!data.getOverlap1and2Error().equals(""))
				errorList.add(data.getOverlap1and2Error());
		
			if (!data.getOverlap1and3Error().equals(""))
				errorList.add(data.getOverlap1and3Error());

			if (!data.getOverlap2and3Error().equals(""))
				errorList.add(data.getOverlap2and3Error());

	
			if (!data.getCustomTrimError().equals(""))
				errorList.add(data.getCustomTrimError());
		}
			
		// This pack sizes the panel for the changed error list; the final pack at the end covers
		// the section changes that follow.
		errorList.getParent().pack();
		
		parent.pack();	
		
		/* Sync up GUI with the data as needed */
		if (!useAlternativeAlgorithmButton.getSelection()) {
			// Skipped in file mode, where the combo stays disabled. Otherwise it follows whether
			// the new data has any alternative names; the combo's items and selection are not
			// rebuilt.
			flashAlgorithmCombo.setEnabled(altAlgorithm);
		}
		
		GridData layoutData = (GridData) preserveRangeGroup.getLayoutData();
		layoutData.exclude = !data.hasPreserveRange();
		preserveRangeGroup.setLayoutData(layoutData);
		
		preserveRangeGroup.setVisible(data.hasPreserveRange());

		// Range selections and field enablement come straight from the data, the same pairing the
		// range check-box listeners keep.
		preserveRange1CheckButton.setSelection(data.isPreserveRange1());
		from1Text.setEnabled(data.isPreserveRange1());
		from1Label.setEnabled(data.isPreserveRange1());
		to1Text.setEnabled(data.isPreserveRange1());
		to1Label.setEnabled(data.isPreserveRange1());

		preserveRange2CheckButton.setSelection(data.isPreserveRange2());
		from2Text.setEnabled(data.isPreserveRange2());
		from2Label.setEnabled(data.isPreserveRange2());
		to2Text.setEnabled(data.isPreserveRange2());
		to2Label.setEnabled(data.isPreserveRange2());

		preserveRange3CheckButton.setSelection(data.isPreserveRange3());
		from3Label.setEnabled(data.isPreserveRange3());
		from3Text.setEnabled(data.isPreserveRange3());
		to3Text.setEnabled(data.isPreserveRange3());
		to3Label.setEnabled(data.isPreserveRange3());

		// Texts are replaced after enablement and show whatever the data holds, including values
		// that produced the errors listed above.
		from1Text.setText(data.getPreserveRange1Start());
		to1Text.setText(data.getPreserveRange1End());
		from2Text.setText(data.getPreserveRange2Start());
		to2Text.setText(data.getPreserveRange2End());
		from3Text.setText(data.getPreserveRange3Start());
		to3Text.setText(data.getPreserveRange3End());

		preserveRange1CheckButton.setEnabled(data.hasPreserveRange());
		preserveRange2CheckButton.setEnabled(data.hasPreserveRange());
		preserveRange3CheckButton.setEnabled(data.hasPreserveRange());

		trimCheckButton.setSelection(data.isDoTrim());

		// Both trim groups are excluded and hidden together when the device lacks custom trim.
		layoutData = (GridData) customTrimGroup.getLayoutData();
		layoutData.exclude = !data.hasCustomTrim();
		customTrimGroup.setLayoutData(layoutData);
		customTrimGroup.setVisible(data.hasCustomTrim());
		
		layoutData = (GridData) trimGroup.getLayoutData();
		layoutData.exclude = !data.hasCustomTrim();
		trimGroup.setLayoutData(layoutData);
		trimGroup.setVisible(data.hasCustomTrim());
		
		customTrimDefaultLabel.setText(data.getCustomTrimDefault());

		customTrimLowLabel.setText(data.getCustomTrimLow());
		customTrimHighLabel.setText(data.getCustomTrimHigh());

		customTrimButton.setSelection(data.isCustomTrimEnabled());
		customTrimText.setText(data.getCustomTrimOverride());

		//Disable all controls if no Custom Trim
		for (Control child : trimGroup.getChildren()) {
			child.setEnabled(data.hasCustomTrim());
		}
		
		
		for (Control child : customTrimGroup.getChildren()) {
			child.setEnabled(data.hasCustomTrim());
		}

		// Runs again after the loops, so the override field follows isCustomTrimEnabled.
		customTrimText.setEnabled(data.isCustomTrimEnabled());
		
		/* Partition section updates */
		layoutData = (GridData) partitionGroup.getLayoutData();
		layoutData.exclude = !data.hasPartition();
		partitionGroup.setVisible(data.hasPartition());
		partitionGroup.setEnabled(data.hasPartition());
		partitionGroup.setLayoutData(layoutData);
		
		descriptionLabel.setVisible(data.hasPartition());
		
		dataGroup.setEnabled(data.hasPartition());
		for (Control child : dataGroup.getChildren()) {
			child.setEnabled(data.hasPartition());
		}
		
		descriptionGroup.setEnabled(data.hasPartition());
		for (Control child : descriptionGroup.getChildren()) {
			child.setEnabled(data.hasPartition());
			child.setVisible(data.hasPartition());
		}
		
		partitionCheckButton.setSelection(data.isPartitionChecked());
		partitionText.setText(data.getPartition());
		
		// Packing the partition group first lets it resize to the shown or hidden description
		// before the whole panel is packed.
		partitionGroup.pack();
		
		enableProgDlgCheckButton.setSelection(data.isEnableFlashProgDlg());
		
		parent.pack();					// force repack of the changes
	}

	/**
	 * The getters return the live widgets, so callers read the user's edits or attach their own
	 * listeners directly on them.
	 */
	public Button getAlwaysEraseCheckButton() {
		return alwaysEraseCheckButton;
	}

	public Combo getFlashAlgorithmCombo() {
		return flashAlgorithmCombo;
	}

	public Button getUseAlternativeAlgorithmButton() {
		return useAlternativeAlgorithmButton;
	}

	public Button getFreqSyncChangeCheckButton() {
		return freqSyncChangeCheckButton;
	}

	public Button getTrimCheckButton() {
		return trimCheckButton;
	}

	public Button getPreserveRange1CheckButton() {
		return preserveRange1CheckButton;
	}

	public Text getFrom1Text() {
		return from1Text;
	}

	public Text getTo1Text() {
		return to1Text;
	}

	public Button getPreserveRange2CheckButton() {
		return preserveRange2CheckButton;
	}

	public Text getFrom2Text() {
		return from2Text;
	}

	public Text getTo2Text() {
		return to2Text;
	}

	public Button getPreserveRange3CheckButton() {
		return preserveRange3CheckButton;
	}

	public Text getFrom3Text() {
		return from3Text;
	}

	public Text getTo3Text() {
		return to3Text;
	}

	public Text getCustomTrimText() {
		return customTrimText;
	}

	public Button getCustomTrimButton() {
		return customTrimButton;
	}

	public Button getEnableProgDlgCheckButton() {
		return enableProgDlgCheckButton;
	}

	public Text getFileName() {
		return fileName;
	}

	public Button getPartitionCheckButton() {
		return partitionCheckButton;
	}

	public Text getPartitionText() {
		return partitionText;
	}
	
	
	/*
	 * Helper declarations
	 */

	// string variable that holds the chosen algorithm file path
	private String userAlgorithm = "";
	
	// allowable file name options for the dialog fields
	private static final String[] filterNames = new String[] {
			"S08 Flash Algorithm (*.S8P)", "RS08 Flash Algorithm (*.R8P)",
			"CFV1 Flash Algorithm (*.CFP)", "ARM Flash Algorithm (*.ARP)", "PPCNEXUS Flash Algorithm (*.PCP)"};

	/**
	 * Lowercase patterns in the same order as filterNames and the architecture checks: hcs08 at 0,
	 * rs08 at 1, cfv1 at 2, arm at 3 and ppcnexus at 4.
	 */
	private static final String[] filterExts = new String[] { "*.s8p", "*.r8p",
			"*.cfp", "*.arp", "*.pcp" };
	

	// boolean indicating if an alternative alg has been chosen. we examine the filename for file extension type.
	private boolean alternativeAlgorithmChosen = false;

	// The bold font used for labels in this composite
	private static final FontData LABEL_FONT_BOLD = new FontData("", 9, SWT.BOLD);
	
	/*
	 * Query to see if the alternative algorithm is chosen
	 */
	public boolean isAlternativeAlgorithmChosen() {
		// Set true by a combo change, by browsing to a new file with one of the five extensions,
		// by entering file mode with a matching filename, or by leaving file mode. Set false when
		// a newly browsed file fails the extension test or file mode starts without a matching
		// name.
		return alternativeAlgorithmChosen;
	}

	public void setAlternativeAlgorithmChosen(boolean alternativeAlgorithmChosen) {
		// Lets the caller overwrite the flag; the next listener event can change it again.
		this.alternativeAlgorithmChosen = alternativeAlgorithmChosen;
	}

	/**
	 * Done and Cancel get no listeners in this class; whatever they do is attached by the caller
	 * through these getters.
	 */
	public Button getDoneButton() {
		return doneButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}
}
