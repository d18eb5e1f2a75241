/*
 * Holds the programming options for one device. The constructor locates the device's add file in
 * the P&E folder under the ${MCUGDIDirectory} directory and reads the default and alternative
 * flash algorithm names from it through AddFileProcessor. It then loads the default algorithm.
 * selectAlgorithm maps a selection number to an algorithm file name, and processAlgorithm loads
 * that file as a DeviceAlgorithm and copies its option flags into the shared OptionsData. Address,
 * trim and limit queries then go to the last loaded DeviceAlgorithm, so they rely on an earlier
 * successful load.
 */
package com.pridefen.mcu.debug.connections.pne.advProgrammingOptions;

import com.pridefen.mcu.debug.connections.architectures.Architecture;
import com.pridefen.mcu.debug.connections.architectures.factory.FlashArchitecture;

import java.io.IOException;

import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;

public class Device {
    
    // Option data container class 

    private class OptionsData {
        
        // Instance property(s)
        private Architecture architecture;
        private String addFileName       = "";
        /**
         * Ten fixed slots for alternative algorithm file names: slot k holds FLASHALG<k+1> from
         * the add file, and it stays "" when the file lists fewer alternatives.
         */
        private String altAlgorithm0     = "";
        private String altAlgorithm1     = "";
        private String altAlgorithm2     = "";
        private String altAlgorithm3     = "";
        private String altAlgorithm4     = "";
        private String altAlgorithm5     = "";
        private String altAlgorithm6     = "";
        private String altAlgorithm7     = "";
        private String altAlgorithm8     = "";
        private String altAlgorithm9     = "";
        private boolean hasCustomTrim      = false;
        /**
         * Starts at "0" and changes only when a loaded algorithm has a preserve range, so it can
         * still hold the value from an earlier algorithm.
         */
        private String baseAddress       = "0";
        private boolean hasPreserveRange   = false;
        private boolean hasPartition       = false;
        private boolean hasPreservePartition = false;

        public OptionsData(final Architecture architecture) {
            this.architecture = architecture;
        } // End method
        
        public Architecture getArchitecture() {
            return architecture;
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

        public boolean hasPartition() {
            return hasPartition;
        }

        public void setHasPartition(boolean hasPartition) {
            this.hasPartition = hasPartition;
        }

        public boolean hasPreservePartition() {
            return hasPreservePartition;
        }

        public void setHasPreservePartition(boolean hasPreservePartition) {
            this.hasPreservePartition = hasPreservePartition;
        }

        public void setAddFileName(final String addFileName) {
            this.addFileName = addFileName;
        }

        public String getAddFileName() {
            return addFileName;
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
    } // End sub-class
    
    // Instance property(s)
    protected String path = "";
    protected OptionsData optionsData;
    protected AddFileProcessor addFileProcessor;
    /**
     * Null until the first successful load; validateAddress checks for that, but alignAddress,
     * validateCustomTrim and the trim getters call it directly.
     */
    protected DeviceAlgorithm deviceAlgorithm;

    public Device(final String deviceName, final Architecture architecture) throws IOException {
        this.optionsData = new OptionsData(architecture);
        this.optionsData.setAddFileName(architecture.getAddFileName(deviceName));
        
    	// Get the path for this component
		IStringVariableManager manager = VariablesPlugin.getDefault().getStringVariableManager();
		try {
			// If the variable cannot be resolved, path stays empty and files are looked up under
			// "/P&E/<name>".
			path = manager.performStringSubstitution("${MCUGDIDirectory}");
		} catch (Exception ex) {
			// Ignored, path stays empty
		}

	    // Prepare the add file to process
		String addFileName = optionsData.getAddFileName();
		// With path "C:/gdi" and add file "dev.add" this gives "C:/gdi/P&E/dev.add"; a missing or
		// unreadable file makes the AddFileProcessor constructor throw IOException out of this
		// constructor.
		String addFilePath = path + "/P&E/" + addFileName;
	    addFileProcessor = new AddFileProcessor(addFilePath);

	    // Copies up to ten alternative names into the fixed slots: with three alternatives, slots
	    // 0 to 2 get them and slots 3 to 9 get "", and any alternative past the tenth is dropped.
	    // getAlternativeAlgorithms reparses the count on each of its calls in this loop.
	    String[] altAlgs = new String[10];
	    for(int i=0; i<altAlgs.length; i++) {
	    	String altAlg = "";
	    	if(i<addFileProcessor.getAlternativeAlgorithms().length) {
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
	    
	    // Select default algorithm
		selectAlgorithm(0);
    } // End method
    
    public String[] getAlternativeAlgorithms() {
        return addFileProcessor.getAlternativeAlgorithms();
    }

    /*
     * Loads the algorithm file and records which options it supports;
     * if the file cannot be read, all options are cleared.
     */
    public void processAlgorithm(final String algorithmFilePath) {
        try {
            deviceAlgorithm = new DeviceAlgorithm(algorithmFilePath);
            // Each flag comes from the new algorithm; the base address is replaced only when a
            // preserve range exists and otherwise keeps its previous value.
            optionsData.setHasCustomTrim(deviceAlgorithm.hasTrim());
            optionsData.setHasPartition(deviceAlgorithm.hasPartition());
            optionsData.setHasPreserveRange(deviceAlgorithm.hasPreserveRange());
            optionsData.setHasPreservePartition(deviceAlgorithm.hasPreservePartition());
            if (deviceAlgorithm.hasPreserveRange()) {
                optionsData.setBaseAddress(deviceAlgorithm.getNoBaseAddress());
            }
        } catch (IOException e) {
            // Only the flags are cleared; the base address and the previously loaded
            // deviceAlgorithm are kept.
            optionsData.setHasPartition(false);
            optionsData.setHasCustomTrim(false);
            optionsData.setHasPreserveRange(false);
            optionsData.setHasPreservePartition(false);
        }
    }
    
    /**
     * Returns true whenever the DeviceAlgorithm constructor completes and false when it throws
     * IOException. The algorithm it loads is discarded, so the current selection is unchanged, and
     * exceptions other than IOException propagate.
     */
    public boolean isValidAlgorithm(final String algorithmFilePath) {
        boolean valid      = false;
        DeviceAlgorithm deviceAlgorithm = null;
        
        try {
        	deviceAlgorithm = new DeviceAlgorithm(algorithmFilePath);
        } catch (IOException e) {
        	return false;
        }
        
        if (deviceAlgorithm != null) {
            valid = true;
        }
        return valid;
    }

    public OptionsData getOptionsData() {
        return optionsData;
    }

    /**
     * Selection 0, and any value outside 0 to 10, picks the default FLASHALG; 1 to 10 pick slots 0
     * to 9, so selection 3 loads altAlgorithm2, which holds FLASHALG3.
     */
    public void selectAlgorithm(final int algorithmSelection) {
	    // Work out what alternative algorithm is selected
	    String algorithmFilePath = "";
	    String algorithmFileName = "";
	    switch (algorithmSelection) {
	    case 0:
	    	algorithmFileName = addFileProcessor.getFlashAlgorithm();
	    	break;
	    case 1:
	    	algorithmFileName = optionsData.getAltAlgorithm0();
	        break;
	    case 2:
	    	algorithmFileName = optionsData.getAltAlgorithm1();
	        break;
	    case 3:
	    	algorithmFileName = optionsData.getAltAlgorithm2();
	        break;
	    case 4:
	    	algorithmFileName = optionsData.getAltAlgorithm3();
	        break;
	    case 5:
	    	algorithmFileName = optionsData.getAltAlgorithm4();
	        break;
	    case 6:
	    	algorithmFileName = optionsData.getAltAlgorithm5();
	        break;
	    case 7:
	    	algorithmFileName = optionsData.getAltAlgorithm6();
	        break; 	    
	    case 8:
	    	algorithmFileName = optionsData.getAltAlgorithm7();
	        break;
	    case 9:
	    	algorithmFileName = optionsData.getAltAlgorithm8();
	        break;
	    case 10:
	    	algorithmFileName = optionsData.getAltAlgorithm9();
	        break;
	        
	    default:
	    	algorithmFileName = addFileProcessor.getFlashAlgorithm();
	        break;
	    }

	    // Process the algorithm
	    algorithmFilePath = path + "/P&E/" + algorithmFileName;
		processAlgorithm(algorithmFilePath);
    }

	/**
	 * Uses whichever algorithm was last loaded successfully, since a failed load does not replace
	 * deviceAlgorithm; with none loaded yet, no address is valid.
	 */
	public boolean validateAddress(final String address) {
		return deviceAlgorithm != null && deviceAlgorithm.isAddressValid(address);
    }

	/**
	 * Delegates to the loaded algorithm, so with none loaded this throws NullPointerException, as
	 * it does for a null address.
	 */
	public String alignAddress(final String address, final boolean isEnd) {
	    String aligned = null;
	    // An emptied field gives no address, which the algorithm reads as 0: the base address.
	    String input = address.isEmpty() ? "0" : address;
	    if (isEnd) {
	        aligned = deviceAlgorithm.alignAddressEnd(input);
	    } else {
	        aligned = deviceAlgorithm.alignAddressStart(input);
	    }
	    return aligned;
	}
	
    /**
     * Like the trim getters below, this needs an algorithm to have been loaded.
     */
    public boolean validateCustomTrim(final String trim) {
        return deviceAlgorithm.validateCustomTrim(trim);
    }

    /**
     * Returns the value cached in OptionsData, not a value read from the current algorithm.
     */
    public String getBaseAddress(){
        return optionsData.getBaseAddress();
    }

    public boolean hasCustomTrim() {
        return optionsData.hasCustomTrim();
    }

    public boolean hasPreserveRange() {
        return optionsData.hasPreserveRange();
    }

    public boolean hasPartition() {
        return optionsData.hasPartition();
    }

    /**
     * Returns the same preserve-partition flag as hasPreservePartition.
     */
    public boolean hasProtectPartition() {
        return optionsData.hasPreservePartition();
    }
    
    /**
     * Reads from the last successfully loaded algorithm, which differs from the current selection
     * if loading that selection failed.
     */
    public String getDefaultTrim() {
    	return deviceAlgorithm.getDefaultTrim();
    }
    
    public String getMaxTrim() {
    	return deviceAlgorithm.getMaxTrim();
    }
    
    public String getMinTrim() {
    	return deviceAlgorithm.getMinTrim();
    }

	public Architecture getArchitecture() {
		return optionsData.architecture;
	}

	/*
	 * Returns the algorithm extension from the FlashArchitecture,
	 * or null if the architecture is not a FlashArchitecture.
	 */
	public String getAlgorithmExtension() {
		String extension = null;
		
		if (optionsData.getArchitecture() instanceof FlashArchitecture) {
			extension = ((FlashArchitecture) optionsData.getArchitecture()).getAlgorithmExtension();
		} 
		
		return extension;
	}

	public boolean hasPreservePartition() {
		return optionsData.hasPreservePartition();
	} 
} // End class
