/*
 * Describes a debug probe for a given architecture: a 39-entry shift clock table with default
 * index 3, the names of its LCF settings, and power defaults that differ between ARM and other
 * architectures. The constructor stores the architecture. For ARM it enables SWD with no adapter.
 * Each power default method checks the stored architecture on every call. Subclasses add the
 * display name, port range and interface ID.
 */
package com.pridefen.mcu.debug.connections.hardwareinterfaces;

import com.pridefen.mcu.debug.connections.architectures.ARM;
import com.pridefen.mcu.debug.connections.architectures.Architecture;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.PowerInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.ShiftFrequencyInterface;

import java.util.LinkedHashMap;

public class Tracelink extends HardwareInterface implements ShiftFrequencyInterface, PowerInterface {

    private Architecture architecture;

    public Tracelink (Architecture architecture) {
        super(architecture, true /*hasShiftFrequency*/);
        // Kept because the power default methods branch on the architecture long after
        // construction.
        this.architecture = architecture;  

        if (architecture instanceof ARM) {
            hasSWD=true;
            requiresSWDAdapter = false; 
        }
    }

    @Override
    public int getDefaultFrequency() {return 3;} 

    @Override
    public String getLCFHeader() {
        return "STARTUP_FREQ_TRACELINK";
    }

    @Override
    public String [] getShiftFrequencies() {
        int val, i;
        // 39 slots hold 32 linear settings (0–31) plus 7 exponent settings.
        String [] shiftFrequencies = new String[39];
 
        for (i = 0; i <= 31; i++)
        {

            // Integer division of 50 MHz by (5 + 2i). For example, i=0 gives 10000000 Hz and i=31
            // gives 50000000/67 = 746268 Hz.
            shiftFrequencies[i] = String.format(" (%d) : SHIFT CLOCK FREQ = %d Hz", i, ((50 * 1000 * 1000) / (5 + (2 * i))));

        }
 
        // Shift settings from 32 to 38 are used as exponent.
        for(i=0; i < 7; i++){
            // val runs through 63, 127, … 4095. The entry is labelled with val, not its array
            // slot, so slot 38 reads "(4095)" at 50000000/8195 = 6101 Hz.
            val = (int)Math.pow(2, (i + 6)) - 1;
            shiftFrequencies[i + 32] = String.format(" (%d) : SHIFT CLOCK FREQ = %d Hz", val, ((50 * 1000 * 1000) / (5 + (2 * val))));
        }

        return shiftFrequencies;
    }


    @Override
    public int getDefaultPowerUpDelay() {
        return 250;
    }


    @Override
    public int getDefaultPowerDownDelay() {
        return 250;
    }


    @Override
    public boolean getDefaultPowerOffOnExit() {      
        if ( architecture instanceof ARM )      
            return false;
        else 
            return true;        
    }


    @Override
    public boolean getDefaultProvidePower() {     
        if ( architecture instanceof ARM )      
            return false;
        else 
            return true;
    }


    /**
     * These values are keys in getVoltages: 0x80 is "3V" and 0xff is "5V".
     */
    @Override
    public int getDefaultPowerSelection() {        
        if ( architecture instanceof ARM )      
            return 0x80;
        else 
            return 0xff;
    }


    @Override
    public String getPowerUpDelayLCFHeader() {
        return "STARTUP_CyclonePro_PowerUpDelay";
    }


    @Override
    public String getPowerDownDelayLCFHeader() {
        return "STARTUP_CyclonePro_PowerDownDelay";
    }


    @Override
    public String getProvidePowerLCFHeader() {
        return "STARTUP_USE_CYCLONEPRO_RELAYS";
    }


    @Override
    public String getPowerOffOnExitLCFHeader() {
        return "STARTUP_CyclonePro_poweroffonexit";
    }


    @Override
    public String getPowerSelectionLCFHeader() {
        return "STARTUP_CyclonePro_currentvoltage";
    }
    
    /**
     * <p>getVoltages.</p>
     *
     * @return a {@link java.util.LinkedHashMap} object mapping selection index to voltage value
     */
    @Override
    public LinkedHashMap<Integer, String> getVoltages() {
    	// Insertion order is kept, so choices list as 2V, 3V, 5V.
    	LinkedHashMap<Integer, String> voltages = new LinkedHashMap<Integer, String>();
    	voltages.put(0x00, "2V");
    	voltages.put(0x80, "3V");
    	voltages.put(0xFF, "5V");
    	return voltages;
    }

}
