/*
 * Base for the Cyclone interfaces. The constructor sets the SWD, SWD-adapter and shift-frequency
 * flags by testing the architecture with instanceof, and builds a 39-entry frequency label table
 * only when shift frequencies are on. Subclasses set name, ports and interfaceID after calling it.
 * The power and frequency getters return fixed defaults and fixed header strings.
 */
package com.pridefen.mcu.debug.connections.hardwareinterfaces;

import com.pridefen.mcu.debug.connections.architectures.ARM;
import com.pridefen.mcu.debug.connections.architectures.Architecture;
import com.pridefen.mcu.debug.connections.architectures.CFV1;
import com.pridefen.mcu.debug.connections.architectures.CFV234;
import com.pridefen.mcu.debug.connections.architectures.DSC;
import com.pridefen.mcu.debug.connections.architectures.EPPC;
import com.pridefen.mcu.debug.connections.architectures.HCS08;
import com.pridefen.mcu.debug.connections.architectures.RS08;
import com.pridefen.mcu.debug.connections.architectures.S12Z;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.PowerInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.ShiftFrequencyInterface;

import java.util.LinkedHashMap;

public class Cyclone extends HardwareInterface implements ShiftFrequencyInterface, PowerInterface {

	/**
	 * Hides HardwareInterface.name; subclasses assign this field and the overridden getName
	 * returns it.
	 */
	protected String name;

	/**
	 * hasSWD and requiresSWDAdapter hide the base fields of the same name; the overridden getters
	 * read these. All three flags stay false for an architecture no check below matches.
	 */
	private boolean hasSWD;
	private boolean hasShiftFrequencySupport;
	private boolean requiresSWDAdapter;
	/**
	 * Stays null without shift-frequency support, so getShiftFrequencies then returns null.
	 */
	protected String[] shiftFrequencies = null;
	private int defaultFreq = 3;

	public boolean canProvidePower() {
		return true;
	}

	public Cyclone(Architecture arch) {
		// canProvideTrace starts false for Cyclone interfaces.
		super(arch,false);
		// Separate ifs, not else-if: if a class matched two checks, the later block would set the
		// flags.
		if(arch instanceof HCS08) {
			hasSWD = false;
			hasShiftFrequencySupport = false;
			requiresSWDAdapter = false;			
		}
		if(arch instanceof S12Z) {
			hasSWD = false;
			hasShiftFrequencySupport = false;
			requiresSWDAdapter = false;			
		}
		if(arch instanceof EPPC) {
			hasSWD = false;
			hasShiftFrequencySupport = true;
			requiresSWDAdapter = false;			
		}	
		if(arch instanceof DSC) {
			defaultFreq = 22;
			hasSWD = false;
			hasShiftFrequencySupport = true;
			requiresSWDAdapter = false;			
		}
		if(arch instanceof RS08) {					
			hasSWD = false;
			hasShiftFrequencySupport = false;	
			requiresSWDAdapter = false;			
		}
		if(arch instanceof CFV1) {			
			hasSWD = false;
			hasShiftFrequencySupport = false;	
			requiresSWDAdapter = false;			
		}
		if(arch instanceof ARM) {		
			hasSWD = true;
			hasShiftFrequencySupport = true;	
			requiresSWDAdapter = true;			
		}
		if(arch instanceof CFV234) {			
			hasSWD = false;
			hasShiftFrequencySupport = true;	
			requiresSWDAdapter = true;			
		}
		
		if(hasShiftFrequencySupport) {
			shiftFrequencies = new String[39];
			
			{
				// Integer division runs before the float cast, so values are truncated to whole
				// KHz. For i = 0 the columns are 50000000/5/1000 = 10000, 1000000000/377/1000 =
				// 2652 and 50000/2 = 25000; for i = 31 they are 746, 222 and 781.
				for(int i=0; i <= 31; i++) {
					shiftFrequencies[i] = String.format(" (%d) : Cyclone ARM/Max = %2.0f KHz, Universal = %2.0f KHz, Universal FX = %2.0f KHz", 
							i,
							(float) (50000000 / (5 + (2*i))/1000), 
							(float) (1000000000 / (133*i + 377)/1000),  
							(float) (50000/(2 + 2*i)));
				}
			}
			// Entries 32-38 use power-of-two based divider indexes
			{
				for(int i=0; i<7; i++) {
					// i = 0..6 gives idx 63, 127, 255, 511, 1023, 2047, 4095. The label and first
					// column use idx, the other two use position 32+i; for i = 0 the first column
					// is 50000000/131/1000 = 381.
					int idx = (int) Math.pow(2, i + 6) -1;
					shiftFrequencies[32+i] = String.format(" (%d) : Cyclone ARM/Max = %2.0f KHz, Universal = %2.0f KHz, Universal FX = %2.0f KHz", 
							idx,
							(float) (50000000 / (5 + (2*idx))/1000), 
							(float) (1000000000 / (133*(32+i) + 377)/1000),  
							(float) (50000/(2 + 2*(32+i))));
				}
			}
		}
		
		
	}
	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean hasSWD() {
		return hasSWD;
	}

	public boolean hasShiftFrequencySupport() {
		return hasShiftFrequencySupport;
	}
	
	@Override
	public boolean requiresSWDAdapter() {
		return requiresSWDAdapter;
	}
    
	@Override	
    public int getDefaultFrequency(){
		return defaultFreq;
	}    	
    
	@Override	
    public String getLCFHeader(){
		return "STARTUP_FREQ_CYCLONE";
	}

	@Override
	public String[] getShiftFrequencies() {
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
		return true;
	}	
	
	@Override	
	public boolean getDefaultProvidePower(){
		return true;
	}

	@Override
	public int getDefaultPowerSelection() {
		// 0xFF is the "5V" key in getVoltages.
		return 0xFF;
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

	@Override
	public LinkedHashMap<Integer, String> getVoltages() {
        // LinkedHashMap keeps the order 2V, 3V, 5V; a new map is built on each call.
        LinkedHashMap<Integer, String> voltages = new LinkedHashMap<Integer, String>();
        voltages.put(0x00, "2V");
        voltages.put(0x80, "3V");
        voltages.put(0xFF, "5V");
        return voltages;
	}
	
}
