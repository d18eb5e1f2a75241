/*
 * Shows a modal SWT dialog that tells the user how to wire a microcontroller to a programming
 * adapter: which package, socket and header to use, and which signal goes to each of 16 header
 * pins. setDeviceName turns a device name into a device INI path and calls open, which builds the
 * shell and runs its event loop until the shell closes. When an INI file cannot be read, the
 * IOException comes back to setDeviceName, which lets the user pick another name from
 * getDeviceList and tries again. IniParser loads a bracket-sectioned key=value file into memory
 * and answers lookups by section and key. Processor reads the device and package files through two
 * parsers, builds Package records for the shown device, and pushes their text, pin labels and
 * image into the widgets that createContents makes.
 */
package com.pridefen.mcu.debug.connections.pne;

import com.pridefen.mcu.debug.connections.architectures.Architecture;
import com.pridefen.mcu.debug.connections.pne.widget.DeviceDialog;
import com.pridefen.mcu.debug.connections.pne.widget.PickWindow;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;

import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ProgrammingAdapterConnections extends DeviceDialog {

	GridData data;

	// Booleans  
	protected boolean hcs08Only = true;

	// Strings
	protected String pePath = "/P&E/";
	/**
	 * Prefix for every INI path; it is relative until Processor prepends the substituted
	 * directory.
	 */
	private String iniPath = "/P&E/";
	protected String mon08INIFile = iniPath + "mon08_header.ini";
	// Replaced with the device specific file name once the device is known
	private String bdmINIFile = iniPath;
	/**
	 * Section names in this file are the adapter IDs that the device file lists as
	 * PackageN_adapter.
	 */
	protected String packageINIFile    = iniPath + "packages.ini"; 
	/**
	 * Static and overwritten by each Processor constructor with the substituted directory plus
	 * pePath, so every image path built afterwards is absolute.
	 */
	protected static String imgDir      = "/P&E/";
	protected static String imgExt      = ".jpg";
	/**
	 * Static suffix that setPicture sets before each image path is built, so the most recent
	 * setPicture call decides it.
	 */
	protected static String specImg     = "";
	protected static String noImg       = "noimage";
	/**
	 * Shown by initialize and clear, and by updateProcessor when the device section has no note
	 * keys.
	 */
	protected static String note1Default      = "No additional notes available for this device";
	protected static String note2Default      = "";
	protected static String note3Default      = "";
	protected static String hc08      = "hc08";
	protected static String hcrs08    = "hcrs08";
	/**
	 * Static handle to the current Processor, set in createContents; updatePackage reads pins
	 * through it, and the listeners call it.
	 */
	protected static Processor processor;


	// Integers
	int    numOfPins        = 16;    // 16 pins must be initialized for all graphics

	// Widgets
	private static Display display; 
	private static Font pinGraphFont   = new Font(display,"Wingdings", 9, SWT.BOLD);
	private static Font pinLabelFont   = new Font(display,"", 8, SWT.BOLD);
	private Combo packageCombo;
	private Label processorCombo;

	private Composite parent;
	private Shell shell;
	private Group processorRadioGroup;
	private Button hc08Button;
	private Button hcrs08Button;
	private Label hcrs08Label;
	private Group processorPackageGroup;
	private Label processorLabel;
	private Label packageLabel;
	private Group adapterInfoGroup;
	private Label partNumLabel;
	private Group connectionGroup;
	private Label note1Label;
	private Label note2Label;
	private Label note3Label;
	private Group imageGroup;
	private Label imageLabel;
	private Label adapterLabel;
	private Group pinGroup;
	private Label pin1Label;
	private Label pin2Label;
	private Label pin15Label;
	private Label pin16Label;
	private Canvas pinCanvas;
	private Label[] pinLabel;
	private Label[] oLabel;
	private Label recommendedLabel;
	private Label vddLabel;
	private Label vssLabel;

	/**
	 * Only stores the parent; no widget exists until open runs.
	 */
	public ProgrammingAdapterConnections(Composite parent, Architecture architecture) {

		super(architecture);
		this.parent = parent;

	}

	/**
	 * Loops until one open succeeds or the user gives up. For deviceName "ABC" the first try opens
	 * "/P&E/bdm_header_ini_abc.add". On an IOException, an empty device list ends the loop with an
	 * error box. Otherwise a PickWindow is shown: OK with a value retries with that name, CANCEL
	 * stops, and any other return code retries the same name.
	 */
	public void setDeviceName(String deviceName) {

		boolean deviceFound = false; 

		while(!deviceFound) {
			try{            
				// This local shadows the field, so the setter call is what stores the path that
				// createContents later reads.
				String bdmINIFile = iniPath + "bdm_header_ini_" + deviceName.toLowerCase() + ".add";
				this.setBdmINIFile(bdmINIFile);
				// Blocks in the event loop until the dialog is closed, so deviceFound is set only
				// after the user is done.
				this.open();
				deviceFound = true;
			}
			catch(IOException e) {
				String[] list = getDeviceList();
				if(list.length == 0){ 
					MessageBox mb = new MessageBox(parent.getShell(), SWT.ICON_ERROR);                 
					mb.setMessage("ERROR: Device name could not be determind.");
					mb.open();	            	
					deviceFound = true;
				} else {
					PickWindow pick = new PickWindow(parent.getShell(), list);
					pick.open();
					if(pick.getReturnCode() == PickWindow.OK) {
						if(pick.getValue() != null) {
							deviceName = pick.getValue();
						}
					}
					if(pick.getReturnCode() == PickWindow.CANCEL)
						deviceFound = true;
				}
			}
		}
	}

	/**
	 * Keeps the whole file in memory as a list of lines. It shares one iterator (list) and one
	 * scratch string (record) with its Header objects and their lookups, so every lookup moves
	 * that iterator.
	 */
	public class IniParser {

		Header header;

		private File	iniFile		= null;
		private BufferedReader	br	= null;
		private StringTokenizer	st		= null;
		private String			record	= null;

		private int				headerCount	= 0;
		/**
		 * Any line containing "[" counts as a section header, even when the bracket sits in a
		 * value.
		 */
		String			headerDelim	= "[";
		String			terminator	= "[";

		LinkedList<String> iniList = new LinkedList<String>();
		ListIterator<String> list = null;

		private String[] headers;

		/**
		 * Reads every line, counts the lines that contain "[", then walks the list again and takes
		 * the text between the brackets of each one. A line "[dev1]" gives "dev1". Headers keep
		 * file order. A missing file throws IOException from FileReader.
		 */
		IniParser(String path) throws IOException {

			iniFile = new File(path);

			FileReader fr = new FileReader(iniFile);
			br = new BufferedReader(fr);

			while ( (record = br.readLine()) != null ) {
				iniList.add(record);
			}

			br.close();
			list = iniList.listIterator();

			while( list.hasNext() ) {
				record = list.next();
				if( record.toLowerCase().contains(headerDelim) ) {
					headerCount++;
				}
			}

			// Rewinds the shared iterator after the counting pass so the second pass starts at the
			// first line.
			reset();

			headers = new String[headerCount];

			for( int i=0 ; i <= headerCount-1 ; i++) {
				record = list.next();
				// Skips non-header lines; the count from the first pass guarantees a header is
				// found before the list ends.
				while( !record.toLowerCase().contains(headerDelim.toLowerCase()) ) {
					record = list.next();
				}
				st = new StringTokenizer(record,"[]");
				headers[i] = st.nextToken().trim();  //Step through line and get all the header titles
			}

		}

		/**
		 * Builds a new Header on every call, so each lookup rescans the file from the top for the
		 * section.
		 */
		public Header getHeader(String headerStr) {
			header = new Header(headerStr);
			return header;
		}

		/**
		 * Copies one section's lines, up to the next line with "[", into its own list, so key
		 * lookups no longer touch the parser's iterator.
		 */
		class Header {

			LinkedList<String> sectionList = new LinkedList<String>();
			ListIterator<String> sectionListIterator;

			/**
			 * Matches "[name]" case-insensitively anywhere in a line. If no such line exists,
			 * list.next() throws NoSuchElementException.
			 */
			Header(String header) {

				//Populate a linked list with all the elements from the section with title element
				reset();
				record = list.next();
				while( !record.toLowerCase().contains("[" + header.toLowerCase() + "]") ) {
					record = list.next();
				}

				// Moves past the header line itself; a section header on the file's last line
				// makes this call throw NoSuchElementException.
				record = list.next();
				// The loop stops when the next header is seen or the list is exhausted. Because
				// record is read before hasNext is tested, the file's last line is added after the
				// loop when it is not a header.
				while( !record.toLowerCase().contains(terminator) && list.hasNext() ) {

					sectionList.add(record);
					record = list.next();
				}
				if( !record.toLowerCase().contains(terminator) ) {
					sectionList.add(record);
				}

				// getElement and getElements rewind this iterator themselves, so its position
				// between calls does not matter.
				sectionListIterator = sectionList.listIterator();

			}

			/**
			 * Returns every line in the section whose key, the text before "=", contains element,
			 * case-insensitively. For "note" this returns note1, note2 and so on. The result is
			 * empty, never null, when nothing matches.
			 */
			public String[] getElements(String element) {

				LinkedList<String> elementList = new LinkedList<String>();
				String key = "";
				// reset Iterator to the top
				while( sectionListIterator.hasPrevious() ) {
					sectionListIterator.previous();
				}
				// loop through contents and grab every line that has element in the line

				record = "";
				while( sectionListIterator.hasNext() ) {
					record = sectionListIterator.next();
					// Only the key is matched, not the value, and a blank line has no key.
					key = "";
					StringTokenizer st = new StringTokenizer(record,"=");
					if( st.hasMoreTokens() ) { 
						key = st.nextToken().trim();
					}
					if( key.toLowerCase().contains(element.toLowerCase()) ) {
						elementList.add(record);
					}
				}

				String[] elements = new String[elementList.size()];
				elementList.toArray(elements);

				return elements;
			}

			/**
			 * Returns the trimmed value of the first line whose key equals element, ignoring case,
			 * or "" when no key matches or the line has no value. "Package1_adapter = X" gives
			 * "X". Because the tokenizer splits on every "=", "a=b=c" gives only "b".
			 */
			public String getElement(String element){

				String str = "";
				// reset Iterator to the top
				while( sectionListIterator.hasPrevious() ) {
					sectionListIterator.previous();
				}
				// loop through contents and grab the line whose key matches element

				record = "";
				while( sectionListIterator.hasNext() ) {
					String key = "";
					String value = "";
					record = sectionListIterator.next();
					StringTokenizer st = new StringTokenizer(record,"=");
					if( st.hasMoreTokens() ) { 
						key = st.nextToken().trim();
					}
					if( st.hasMoreTokens() ) { 
						value = st.nextToken().trim();
					}

					if( key.toLowerCase().equals(element.toLowerCase()) ) {
						str = value;
						break;
					}
				}

				return str;
			}
		}

		/**
		 * Returns the parser's own array, so sorting the result, as initialize does, reorders it
		 * here too.
		 */
		public String[] getHeaders() {
			return headers;
		}

		/**
		 * Rewinds the shared iterator to the first line; Header and the constructor depend on this
		 * before each scan.
		 */
		public void reset() {
			while( list.hasPrevious() ) {
				list.previous();
			}
			record = "";
		}
	}
	/**
	 * Holds the lookup state for the shown device: the device-file parser (bdmIni), the
	 * package-file parser (packageIni), and the Package records built from both. Its methods write
	 * straight into the dialog's widgets, so they may run only after createContents has made them.
	 */
	public class Processor {

		/**
		 * Rebuilt from scratch by updateProcessor; updatePackage indexes it by the combo
		 * selection, so the two must stay in the same order.
		 */
		Package[] packages;

		/**
		 * One package option of the device: the adapter that fits it, the header and socket names,
		 * the supply pins, and the signals on the adapter pins.
		 */
		public class Package {

			String adapterID;
			String name;
			String adapterName;
			String picture;
			String image;
			String headers;
			String socket;
			String sixPin;
			int numOfVSS;
			int numOfVDD;
			String[] vss;
			String[] vdd;
			LinkedList<Pin> pinList = new LinkedList<Pin>();

			/**
			 * Derives image from picture: with imgDir "/d/", picture "x" and no suffix, image
			 * becomes "/d/x.jpg". An empty picture uses the noimage file. The "_a" suffix is added
			 * only when the picture and family condition holds, and it is stored in the static
			 * specImg.
			 */
			public void setPicture(String picture) {

				this.picture = picture;

				if(picture.toLowerCase().contains("cpa") && Processor.this.family.toLowerCase()=="hcrs08") {
					specImg = "_a";
				}
				else {
					specImg = "";
				}
				if(!picture.equals("")) {
					this.image = imgDir + picture + specImg + imgExt; 
				} else {
					this.image = imgDir + noImg + imgExt; 
				}
			}

			/**
			 * Allocates vss to the given size; the caller must fill each slot before updatePackage
			 * joins them.
			 */
			public void setNumOfVss(int num){
				this.numOfVSS = num;
				this.vss = new String[num];
			}

			/**
			 * Allocates vdd to the given size; updatePackage joins exactly numOfVDD entries, so
			 * all must be filled.
			 */
			public void setNumOfVdd(int num){
				this.numOfVDD = num;
				this.vdd = new String[num];
			}


			/**
			 * Pins keep the order in which they are added; updatePackage places each one by its
			 * number, not by its position.
			 */
			public void addPin(String number, String value) {

				Pin pin = new Pin(number, value);
				pinList.add(pin);

			}

			public class Pin {

				String number;
				String value;

				Pin(String number, String value) {
					this.number = number;
					this.value  = value;
				}

				String getNumber() {
					return number;
				}

				String getValue() {
					return value;
				}

			}

			/**
			 * Copies into a new array on every call.
			 */
			public Pin[] getPins() {

				Pin[] pins = new Pin[pinList.size()];
				pinList.toArray(pins);

				return pins;
			}

		}

		/**
		 * packageList is later set to packageIni.list, the same iterator object, so moving either
		 * one moves both.
		 */
		public ListIterator<String>   iniList     = null;
		public ListIterator<String>  packageList  = null;
		
		public int    itemCount   = 0;
		public int    numOfPack   = 0;
		public int    numOfNotes  = 3;
		public String family      = "Not Initialized";
		public String selected    = "No Selection";
		/**
		 * Placeholder arrays shown before a device is loaded; deviceListItem is replaced by the
		 * sorted section names in initialize.
		 */
		public String[] 	packageIdxHeader = {"No Processor Selected"};
		public String[] 	packageIdxName   = {"No Processor Selected"};
		public String[] 	deviceListItem   = {"Not Initalized"};
		/**
		 * Three slots that match the three note labels; values not overwritten by a later device
		 * stay from the previous one.
		 */
		public String[] 	note             = {note1Default, note2Default, note3Default};
		private IniParser bdmIni;
		private IniParser packageIni;
		private IniParser deviceIni;


		public String partNum       = "Not Available";
		public String image 		= "No Image Available";

		public String terminator     = "[";
		public String deviceHeader   = "Not Available";
		public String deviceSocket   = "Not Available";
		/**
		 * Template text only; updatePackage replaces it with the formatted socket and header text.
		 */
		public String adapterInfo    = "Place the MCU in socket [socket].\nConnections should be made from J3 to [header]."; 


		/**
		 * Resolves the ${MCUGDIDirectory} variable; if substitution fails, the empty prefix leaves
		 * all paths relative. Both files are parsed here, so a missing file throws IOException
		 * before any widget is built.
		 */
		Processor(String bdmINIFile) throws IOException {

			String path = "";
			
	        IStringVariableManager manager = VariablesPlugin.getDefault().getStringVariableManager();
	        try {
	        	path = manager.performStringSubstitution("${MCUGDIDirectory}");
	        }catch(Exception e) {
	        	
	        }
	        
			imgDir    = path + pePath;
			String bdmPath = path + bdmINIFile;
			String packagePath = path + packageINIFile;

			// Populate INI file lists
			bdmIni = new IniParser(bdmPath);
			packageIni = new IniParser(packagePath);
		}

        /**
         * Resets the widgets to their defaults, chooses the family and device parser, lists the
         * device file's sections in sorted order, shows the first one, and loads it through
         * updateProcessor. An INI file with no sections makes deviceListItem[0] throw
         * ArrayIndexOutOfBoundsException.
         */
        void initialize() {
        packageCombo.removeAll();
        // The old image is disposed before it is replaced, releasing its native resource.
        imageLabel.getImage().dispose();
        imageLabel.setImage(new org.eclipse.swt.graphics.Image(display, imgDir + noImg + imgExt));
        partNumLabel.setText("Part#:");
        adapterLabel.setText("");
        vddLabel.setText("Should also be connected to the VDD header");
        vssLabel.setText("Should also be connected to the VSS header");
        note1Label.setText(note1Default);
        note2Label.setText(note2Default);
        note3Label.setText(note3Default);
        itemCount = 0;

		// hcs08Only starts true, and in that mode the radio buttons are hidden and the device file
		// is the only source of sections.
		if( hcs08Only ) {
			family = hcrs08;
			deviceIni = bdmIni;
			hc08Button.setVisible(false);
			hcrs08Button.setVisible(false);
			hcrs08Label.setVisible(true);		
		} else {
			if( hc08Button.getSelection() ) {
			
			family = hc08;
			} 		
			if( hcrs08Button.getSelection() ) {
				family = hcrs08;
				deviceIni = bdmIni;
			}
		}

		packageList = packageIni.list;
		deviceListItem = deviceIni.getHeaders();
		Arrays.sort(deviceListItem);

		processorCombo.setText( deviceListItem[0] );
		updateProcessor();
		}
		/**
		 * Like initialize, it restores the default texts and image, but it also blanks every pin
		 * label and leaves the family, combos and packages untouched.
		 */
		public void clear() {

			imageLabel.getImage().dispose();
			imageLabel.setImage(new org.eclipse.swt.graphics.Image(display, imgDir + noImg + imgExt));
			partNumLabel.setText("Part#:");
			adapterLabel.setText("");
			for(int i=0; i < numOfPins; i++) {
				pinLabel[i].setText("");
			}
			vddLabel.setText("Should also be connected to the VDD header");
			vssLabel.setText("Should also be connected to the VSS header");
			note1Label.setText(note1Default);
			note2Label.setText(note2Default);
			note3Label.setText(note3Default);

		}		
		/**
		 * For the shown device, reads num_packages, then for each 1-based package N reads
		 * PackageN_adapter and uses that ID as a section name in the package file. It reads
		 * packageN_mon1 through packageN_mon16, and packageN_num_vdd or packageN_num_vss with
		 * their packageN_vddK or packageN_vssK values. A missing or non-numeric num_packages
		 * throws NumberFormatException.
		 */
		public void updateProcessor() {

			if(processorCombo.getText()  != "") {

				selected = processorCombo.getText();

				numOfPack = Integer.parseInt(deviceIni.getHeader(selected).getElement("num_packages"));

				packages = new Package[numOfPack];

				for( int i = 0 ; i < packages.length ; i++ ){

					int numOfVdd = 0;
					int numOfVss = 0;

					packages[i] =  new Package();
					packages[i].adapterID = deviceIni.getHeader(selected).getElement( String.format("Package%d_adapter", i+1) );
					packages[i].name =  packageIni.getHeader(packages[i].adapterID).getElement("package");
					packages[i].adapterName = packageIni.getHeader(packages[i].adapterID).getElement("adapter");
					packages[i].headers =  packageIni.getHeader(packages[i].adapterID).getElement("headers");
					packages[i].picture =  packageIni.getHeader(packages[i].adapterID).getElement("picture");
					packages[i].setPicture(packageIni.getHeader(packages[i].adapterID).getElement("picture"));
					packages[i].socket =  packageIni.getHeader(packages[i].adapterID).getElement("socket");
					packages[i].sixPin = deviceIni.getHeader(selected).getElement(
							String.format("Package%d_6pin", i+1));

					// Only non-empty monN values become pins, so "package2_mon3 = X" adds pin "3"
					// with value "X" and an absent key leaves that pin N/C.
					for( int idx = 1; idx <= numOfPins ; idx++ ){
						if(!deviceIni.getHeader(selected).getElement(String.format("package%d_mon%d", i+1, idx)).equals(""))
							packages[i].addPin(Integer.toString(idx), 
									deviceIni.getHeader(selected).getElement(String.format("package%d_mon%d", i+1, idx)));
					}

					// An absent count key yields "" and the count stays 0, so no supply text is
					// shown for that package.
					if( !deviceIni.getHeader(selected).getElement(String.format("package%d_num_vdd", i+1)).equals("") )
						numOfVdd = Integer.parseInt(deviceIni.getHeader(selected).getElement(String.format("package%d_num_vdd", i+1)));

					if( !deviceIni.getHeader(selected).getElement(String.format("package%d_num_vss", i+1)).equals("") )
						numOfVss = Integer.parseInt(deviceIni.getHeader(selected).getElement(String.format("package%d_num_vss", i+1)));

					packages[i].setNumOfVdd(numOfVdd);

					for( int idx = 0; idx < numOfVdd; idx++ ){
						packages[i].vdd[idx] = deviceIni.getHeader(selected).getElement(String.format("package%d_vdd%d", i+1, idx+1));
					}

					packages[i].setNumOfVss(numOfVss);

					for( int idx = 0; idx < numOfVss; idx++ ){
						packages[i].vss[idx] = deviceIni.getHeader(selected).getElement(String.format("package%d_vss%d", i+1, idx+1));
					}
				}

				// The note keys are matched by substring, so note[i] is then filled from note1,
				// note2, and so on. The note array has three slots, so more than three matches throws
				// ArrayIndexOutOfBoundsException.
				String[] notes = deviceIni.getHeader(selected).getElements("note");
				for( int i=0 ; i < notes.length ; i++ ) {
					note[i] = deviceIni.getHeader(selected).getElement( String.format("note%d", i+1) );
				}

				packageCombo.removeAll();                   
				for( int i = 0; i < packages.length; i++ ) {
					packageCombo.add( packages[i].name );
				}
				// With one or two notes, the later slots keep their previous text; only a device
				// with no notes restores all three defaults.
				if( notes.length == 0 ) {
					note[0] = note1Default;
					note[1] = note2Default;
					note[2] = note3Default;                         
				}
				note1Label.setText(note[0]);
				note2Label.setText(note[1]);
				note3Label.setText(note[2]);

				// Selects the first package, then renders it directly when the combo has text.
				packageCombo.select(0);
				if(packageCombo.getText() != "") {
					this.updatePackage();
				}
			}
		}

		/**
		 * Renders the selected package: the adapter text, the VDD and VSS pin lists, the six- or
		 * sixteen-pin layout, each pin's signal, the part number and the image. The combo index
		 * must match the packages array order.
		 */
		public void updatePackage() {

			int idx = packageCombo.indexOf( packageCombo.getText() );

			// An empty socket or headers entry means the package has no adapter description, so a
			// fixed message is shown instead.
			if( packages[idx].socket.equals("") || packages[idx].headers.equals("") ) {
				adapterInfo = "This package type is currently not supported";
			} else {
				adapterInfo = String.format("Place the MCU in socket %s.\n" +
						"Connections should be made\nfrom J3 to %s.", packages[idx].socket,
						packages[idx].headers ) ;
			}

			String vddPins = "";
			String vssPins = "";

			// Joins the pin names into an English list: with values a, b and c, i=0 adds "a", i=1
			// adds ", b", i=2 adds " and c", giving "a, b and c". Two values give "a and b", and
			// one gives "a".
			if( packages[idx].numOfVDD != 0 ){

				for( int i = 0; i < packages[idx].numOfVDD; i++ ){

					if( i != 0 && i != packages[idx].numOfVDD-1 ) {
						vddPins = vddPins.concat(", ");
					}

					if( i == packages[idx].numOfVDD-1 && i >= 1  ) {
						vddPins = vddPins.concat(" and ");
					}
					vddPins = vddPins.concat( packages[idx].vdd[i] );
				}

				vddLabel.setText(String.format("Connect %s pin(s) %s to the VDD header.",
						packages[idx].headers, vddPins));
			}
			else {
				vddLabel.setText("");
			}
			// Same joining rule as for VDD.
			if(  packages[idx].numOfVSS != 0 ) {

				for ( int i=0; i < packages[idx].numOfVSS; i++ ){

					if( i != 0 && i != packages[idx].numOfVSS-1  ) {
						vssPins = vssPins.concat(", ");
					}

					if( i == packages[idx].numOfVSS-1 && i >= 1 ) {
						vssPins = vssPins.concat(" and ");
					}

					vssPins = vssPins.concat( packages[idx].vss[i] );
				}

				vssLabel.setText(String.format("Connect %s pin(s) %s to the GND header.",
						packages[idx].headers,	vssPins));
			}
			else {
				vssLabel.setText("");
			}
			
			// When sixPin is "1", pin labels 7 to 16 and their markers are hidden and excluded so
			// the grid shrinks to three rows, and the footer numbers read 5 and 6. Any other value
			// restores all sixteen.
			for( int i = 6; i < numOfPins; i++ ) {

				GridData pinLabelData = (GridData)pinLabel[i].getLayoutData();
				GridData oLabelData   = (GridData)oLabel[i].getLayoutData();

				if( packages[idx].sixPin.equals("1") ) { 

					pinLabelData.exclude = true;
					oLabelData.exclude   = true;

					pinLabel[i].setVisible(false);
					oLabel[i].setVisible(false);
					pin15Label.setText("5");
					pin16Label.setText("6");	
				}else {
					pinLabelData.exclude = false;
					oLabelData.exclude   = false;

					pinLabel[i].setVisible(true);
					oLabel[i].setVisible(true);
					pin15Label.setText("15");
					pin16Label.setText("16");	
				}
				pinLabel[i].setLayoutData(pinLabelData);
				oLabel[i].setLayoutData(oLabelData);
			}
			
			// Every pin is reset to N/C first so pins missing from this package do not keep the
			// previous package's text.
			for( int i=0; i < numOfPins; i++ ) {
				pinLabel[i].setText("N/C"); 
			}

			for( int i = 0; i < processor.packages[idx].getPins().length; i++ ) {

				// Pin numbers are 1-based and come only from the 1..numOfPins loop in
				// updateProcessor, so num-1 stays within the label array.
				int num        = Integer.parseInt( processor.packages[idx].getPins()[i].number );
				String value   = processor.packages[idx].getPins()[i].value;

				pinLabel[num-1].setText( String.format("Pin  %s", value) );
				pinLabel[num-1].pack();
			}
			pinCanvas.pack();		  
			partNumLabel.setText("Part#: " + packages[idx].adapterName );
			adapterLabel.setText(adapterInfo);
			partNumLabel.pack();

			image = packages[idx].image;
			imageLabel.getImage().dispose();
			imageLabel.setImage( new org.eclipse.swt.graphics.Image(display, image));
			// Resizes the dialog to fit the new label texts and image.
			shell.pack();
		}

		/**
		 * Returns the section shown by the last updateProcessor, or "No Selection" before one
		 * runs.
		 */
		public String getDeviceSelected() {
			return selected;
		}
		public int getNumberOfPackages() {
			return numOfPack;
		}
	}
	/**
	 * Builds the dialog as modal to the parent's shell, centres it over the parent, and runs the
	 * event loop until the shell is disposed, so the call returns only after the dialog closes.
	 */
	public void open() throws IOException {

		display = Display.getDefault();	
		shell   = new Shell(parent.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

		try {
			createContents();
		} catch (IOException e) {
			// setDeviceName retries with a new shell, so this one is released first.
			shell.dispose();
			throw e;
		}

		Rectangle bounds = parent.getBounds();

		// This centring over the parent replaces the workbench-window centring done at the end of
		// createContents.
		shell.setLocation(bounds.x + (bounds.width - shell.getSize().x) / 2,
				bounds.y + (bounds.height - shell.getSize().y) / 2);
		shell.open();
		shell.layout();
		while(!shell.isDisposed()) {
			if(!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Creates the Processor first, then the widgets on a three-column grid, then loads the first
	 * device with initialize and attaches the listeners. Widget creation order sets each one's
	 * grid cell, so reordering the constructors moves them on screen.
	 */
	protected void createContents() throws IOException {

		GridLayout layout = new GridLayout(3, false);

		shell.setLayout(layout);


		// Reads both INI files; an IOException here leaves the shell empty, and open disposes it.
		processor = new Processor(getBdmINIFile());

		GridData data = new GridData(GridData.FILL_BOTH);

		//Build processor family group
		processorRadioGroup = new Group(shell, SWT.NONE);
		processorRadioGroup.setLayoutData(data);
		hc08Button = new Button(processorRadioGroup, SWT.RADIO);
		hcrs08Button = new Button(processorRadioGroup, SWT.RADIO);
		hcrs08Label = new Label(processorRadioGroup, SWT.NONE);

		//Build processor and package group
		data = new GridData(GridData.FILL_BOTH);
		processorPackageGroup = new Group(shell, SWT.NONE);
		processorPackageGroup.setLayoutData(data);
		processorLabel = new Label(processorPackageGroup, SWT.NONE);
		packageLabel = new Label(processorPackageGroup, SWT.NONE);

		//Build adapter group
		layout = new GridLayout(1, true);
		data = new GridData(GridData.FILL_BOTH);
		adapterInfoGroup = new Group(shell, SWT.NONE);
		adapterInfoGroup.setLayout(layout);
		adapterInfoGroup.setLayoutData(data);
		adapterInfoGroup.setText("Adapter Information");	
		partNumLabel = new Label(adapterInfoGroup, SWT.NONE);
		partNumLabel.setFont(pinLabelFont);	
		partNumLabel.setText("Part#:");

		adapterLabel = new Label(adapterInfoGroup, SWT.WRAP);

		//Build adapter image group
		data = new GridData(GridData.FILL_BOTH);
		// The image group spans two columns and four rows of the three-column grid.
		data.horizontalSpan = 2;
		data.verticalSpan = 4;
		layout = new GridLayout(1, true);
		imageGroup = new Group(shell, SWT.NONE);
		imageGroup.setLayout(layout);
		imageGroup.setLayoutData(data);	
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL); 
		imageLabel = new Label(imageGroup, SWT.NONE);	
		imageLabel.setLayoutData(data);
		imageLabel.setImage( new org.eclipse.swt.graphics.Image(display, imgDir + noImg + imgExt));

		//Build Pin shell
		layout = new GridLayout(1, true);
		data = new GridData(GridData.FILL_BOTH);

		pinGroup = new Group(shell, SWT.NONE);
		pinGroup.setLayoutData(data);
		pinGroup.setLocation(410, 125);
		pinGroup.setLayout(layout);
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL); 
		pinCanvas = new Canvas(pinGroup, SWT.NONE);
		pinCanvas.setLayoutData(data);
		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		data.exclude = true;
		recommendedLabel = new Label(pinGroup, SWT.NONE);
		recommendedLabel.setLayoutData(data);
		recommendedLabel.setVisible(false);
		recommendedLabel.setFont(pinLabelFont);	
		recommendedLabel.setText("*Recommended");
		recommendedLabel.setVisible(false);


		//Build Canvas with specific pin arrangement

		layout = new GridLayout(4, false);    
		pinCanvas.setLayout(layout);    

		//Initialize array of pin labels and o-labels
		oLabel = new Label[numOfPins];
		pinLabel = new Label[numOfPins];

		//Build pins	    
		data = new GridData();
		data.horizontalSpan = 2;
		data.horizontalAlignment = GridData.END;
		pin1Label = new Label(pinCanvas, SWT.CENTER);
		pin1Label.setLayoutData(data);
		pin1Label.setFont(pinLabelFont);	
		pin1Label.setText("1");
		data = new GridData();
		data.horizontalSpan = 2;
		data.horizontalAlignment = GridData.BEGINNING;
		pin2Label = new Label(pinCanvas, SWT.CENTER);
		pin2Label.setLayoutData(data);
		pin2Label.setFont(pinLabelFont);	
		pin2Label.setText("2");

		// Creates the labels row by row in cell order. pinLabel[2*i] is odd pin 2i+1 on the left
		// and pinLabel[2*i+1] is the even pin on its right, so for i=0 the row holds pins 1 and 2.
		for( int i=0 ; i < numOfPins/2 ; i++) {

			pinLabel[2*i] = new Label(pinCanvas, SWT.NONE);
			oLabel[2*i] = new Label(pinCanvas, SWT.NONE);
			oLabel[2*i+1]   = new Label(pinCanvas, SWT.NONE);
			pinLabel[2*i+1] = new Label(pinCanvas, SWT.NONE);

		}

		// Each pin starts as N/C with its marker glyph; updatePackage later writes the signal text
		// over them.
		for( int i =0 ; i < numOfPins ; i++) {
			data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
			pinLabel[i].setLayoutData(data);
			data = new GridData();
			oLabel[i].setLayoutData(data);
			oLabel[i].setFont(pinGraphFont);
			oLabel[i].setText("l");
			pinLabel[i].setText("N/C");
			pinLabel[i].setFont(pinLabelFont);
		}

		data = new GridData();
		data.horizontalSpan = 2;
		data.horizontalAlignment = GridData.END;
		pin15Label = new Label(pinCanvas, SWT.CENTER);
		pin15Label.setLayoutData(data);
		pin15Label.setFont(pinLabelFont);	
		pin15Label.setText("15");
		data = new GridData();
		data.horizontalSpan = 2;
		data.horizontalAlignment = GridData.BEGINNING;
		pin16Label = new Label(pinCanvas, SWT.CENTER);
		pin16Label.setLayoutData(data);
		pin16Label.setFont(pinLabelFont);	
		pin16Label.setText("16");


		shell.setText("Programming Adapter Connections");

		processorRadioGroup.setText("Processor Family");
		hc08Button.setText("HC08");
		hc08Button.setBounds(10, 36, 83, 16);
		hc08Button.setSelection(true);
		hcrs08Button.setText("HC(R)S08");
		hcrs08Button.setBounds(10, 78, 83, 16);
		hcrs08Label.setText("HC(R)S08 Family");
		hcrs08Label.setLocation(10,57);
		hcrs08Label.pack();
		hcrs08Label.setVisible(false);

		processorPackageGroup.setText("Processor and Package");
		processorLabel.setText("Processor:");
		processorLabel.setBounds(10,18, 57, 13);
		// A Label with a fixed position shows the device name; initialize sets its text and
		// updateProcessor reads it back.
		processorCombo = new Label(processorPackageGroup, SWT.READ_ONLY);
		processorCombo.setBounds(10, 37, 268, 21);
		packageLabel.setText("Package:");
		packageLabel.setBounds(10, 64, 57, 13);
		packageCombo = new Combo(processorPackageGroup, SWT.READ_ONLY);
		packageCombo.setBounds(10, 83, 268, 21);

		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		data.widthHint = 167;
		vddLabel = new Label(shell, SWT.WRAP);
		vddLabel.setLayoutData(data);
		vddLabel.setText("Should also be connected to the VDD header");

		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		data.widthHint = 167;
		vssLabel = new Label(shell, SWT.WRAP);
		vssLabel.setLayoutData(data);
		vssLabel.setText("Should also be connected to the VSS header");

		layout = new GridLayout(1, true);
		data = new GridData(GridData.FILL_BOTH);
		connectionGroup = new Group(shell, SWT.NONE);
		connectionGroup.setText("Connection Notes");
		connectionGroup.setLayout(layout);
		connectionGroup.setLayoutData(data);

		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		data.widthHint = 156;
		note1Label = new Label(connectionGroup, SWT.WRAP);
		note1Label.setLayoutData(data);
		note1Label.setText(note1Default);

		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		data.widthHint = 156;
		note2Label = new Label(connectionGroup, SWT.WRAP);
		note2Label.setText(note1Default);

		data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		data.widthHint = 156;
		note3Label = new Label(connectionGroup, SWT.WRAP);
		note3Label.setText(note1Default); 


		// Must run after every widget exists, because it writes to the labels, combo and image.
		processor.initialize();

		// Switching family rebuilds the device list and reloads the first device.
		hc08Button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				processor.initialize();

			}
		});

		hcrs08Button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				processor.initialize();
			}
		});


		// Each change of package text re-renders the pins, image and supply text.
		packageCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {

				if(packageCombo.getText() != "") {
					processor.updatePackage();
				}
			}
		});

		shell.pack();

		Rectangle bounds = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();

		shell.setLocation(bounds.x + (bounds.width - shell.getSize().x) / 2,
				bounds.y + (bounds.height - shell.getSize().y) / 2);

	}


	/**
	 * Must be set before open, because createContents passes this path to the Processor
	 * constructor.
	 */
	public void setBdmINIFile(String bdmINIFile) {
		this.bdmINIFile = bdmINIFile;
	}

	public String getBdmINIFile() {
		return bdmINIFile;
	}
}
