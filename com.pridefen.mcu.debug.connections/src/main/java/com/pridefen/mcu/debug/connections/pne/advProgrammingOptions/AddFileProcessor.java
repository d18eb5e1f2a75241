/*
 * Reads a key=value text file once into memory and extracts a device name, a default flash
 * algorithm with its description, and a numbered set of alternative algorithms with descriptions.
 * The constructor loads every line into a list, then fetches each key through getElement, which
 * rewinds a shared list iterator and scans from the first line. The results are cached in a map
 * that the getters read. The count under NUMALTALGS decides how many numbered keys are fetched and
 * how large the returned arrays are.
 */
package com.pridefen.mcu.debug.connections.pne.advProgrammingOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;

public class AddFileProcessor {

	private static final String DEVICENAME       = "DEVICENAME";
	private static final String FLASHALG         = "FLASHALG";
	private static final String FLASHALG_DESC    = "FLASHALG_DESC";
	private static final String NUMALTALGS       = "NUMALTALGS";
	private static final String FLASHALGn        = "FLASHALG<num>";
	private static final String FLASHALGn_DESC   = "FLASHALG<num>_DESC";

	// Instance property(s)
	private Map<String, String> addEntries  = new HashMap<String, String>();
	
	// File i/o fields
    private File          iniFile   = null;
	private BufferedReader br       = null;
	private String     record            = null;
    String headerDelim = "[";
    String terminator = "[";

	// internal fields
	LinkedList<String> addList = new LinkedList<String>();
    /**
     * Shared by reset and getElement; each lookup rewinds it first, so no lookup depends on where
     * the previous one stopped.
     */
    ListIterator<String> list = null;

    public AddFileProcessor(final String filePath) throws IOException { 
    	iniFile = new File(filePath);

    	FileReader fr = new FileReader(iniFile);
    	br = new BufferedReader(fr);
    	while((record = br.readLine())!= null) {   	
    		addList.add(record);
    	}
    	br.close();
    	
		// Prepare the list iterator
		list = addList.listIterator();
		
		// Get the various settings
		addEntries.put(DEVICENAME, getElement(DEVICENAME));
		addEntries.put(FLASHALG, getElement(FLASHALG));
		addEntries.put(FLASHALG_DESC, getElement(FLASHALG_DESC));
		addEntries.put(NUMALTALGS, getElement(NUMALTALGS));

		// Create the alternative algorithm entries
		int numAltAlgs = 0;
		// An absent NUMALTALGS key yields "" and means zero alternatives; a non-numeric value
		// makes parseInt throw NumberFormatException out of the constructor.
		if(!addEntries.get(NUMALTALGS).equals("")) {
			numAltAlgs = Integer.parseInt(addEntries.get(NUMALTALGS));
		}
		
		// With NUMALTALGS=2 this stores FLASHALG1, FLASHALG1_DESC, FLASHALG2 and FLASHALG2_DESC,
		// each one "" when the file lacks it.
		for(int i=1; i<=numAltAlgs; i++) {
			addEntries.put(FLASHALGn.replace("<num>", Integer.toString(i)), getElement(FLASHALGn.replace("<num>", Integer.toString(i))));
			addEntries.put(FLASHALGn_DESC.replace("<num>", Integer.toString(i)), getElement(FLASHALGn_DESC.replace("<num>", Integer.toString(i))));
		}
    } // End method

	/**
	 * Moves the iterator back before the first line so that the next scan covers the whole file.
	 */
	private void reset() {
		while(list.hasPrevious()) {
			list.previous();
		}
		record = "";
	} // End method
    
    public String getFlashAlgorithm() {
        return addEntries.get(FLASHALG);
    }

    public String getFlashAlgorithmDescription() {
        return addEntries.get(FLASHALG_DESC);
    }

    public String getDeviceName() {
        return addEntries.get(DEVICENAME);
    }

    public String[] getAlternativeAlgorithms() {
		int numAltAlgs = 0;
		// NUMALTALGS is parsed again on every call and a new array is built each time; a negative
		// count makes the allocation throw NegativeArraySizeException.
		if(!addEntries.get(NUMALTALGS).equals("")) {
			numAltAlgs = Integer.parseInt(addEntries.get(NUMALTALGS));
		}
		
		// Allocate the correct number of array elements
		String[] algorithms = new String[numAltAlgs];
		
		// Populate the array
		for(int i=1; i<=numAltAlgs; i++) {
			algorithms[i-1] = addEntries.get(FLASHALGn.replace("<num>", Integer.toString(i)));
		}
		
        return algorithms; 
    }
    
    public String[] getAlternativeAlgorithmsDescription() {
    	
		int numAltAlgs = 0;
		if(!addEntries.get(NUMALTALGS).equals("")) {
			numAltAlgs = Integer.parseInt(addEntries.get(NUMALTALGS));
		}
		
		// Allocate the correct number of array elements
		String[] descriptions = new String[numAltAlgs];
		
		// Populate the array
		for(int i=1; i<=numAltAlgs; i++) {
			descriptions[i-1] = addEntries.get(FLASHALGn_DESC.replace("<num>", Integer.toString(i)));
		}
		
        return descriptions;
    }

	/**
	 * Returns the value of the first line whose key equals element ignoring case, or "" if no line
	 * matches.
	 */
	private String getElement(final String element) {
        String result = "";
		reset();
		while(list.hasNext()) {
        	String key = "";
        	String value = "";
        	record = list.next();
        	// Runs of "=" count as one delimiter and only the second token is kept: "FlashAlg =
        	// a.elf" gives key "FlashAlg" and value "a.elf", "K=b=c" gives "b", and a line without
        	// "=" gives value "".
        	StringTokenizer st = new StringTokenizer(record, "=");
        	if(st.hasMoreTokens()) {
        		key = st.nextToken().trim();
        	}
        	
        	if(st.hasMoreTokens()) {
        		value = st.nextToken().trim();
        	}
        	
        	if(key.toLowerCase().equals(element.toLowerCase())) {
				result = value;
				break;
        	}
		}
        return result;
	}  // End method    
} // End class
