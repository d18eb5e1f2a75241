/*
 * Embedded USB debug interface with ID 7 and ports 181 to 199 for any architecture; SWD is enabled
 * only for ARM, with no adapter. It offers a single fixed-frequency entry.
 */
package com.pridefen.mcu.debug.connections.hardwareinterfaces;

import com.pridefen.mcu.debug.connections.architectures.ARM;
import com.pridefen.mcu.debug.connections.architectures.Architecture;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.ShiftFrequencyInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.USBInterface;

public class OpenSDA extends HardwareInterface implements USBInterface, ShiftFrequencyInterface {

	public OpenSDA(Architecture arch) {
		super(arch, false);
		
		name = "OpenSDA Embedded Debug - USB Port";
		undetectedPortMsg = USBInterface.UNDETECTED_MESSAGE;
		
		interfaceID = 7;		
		portMin = 181;
		portMax = 199;
		
		// Other architectures keep the base false for both SWD flags.
		if(arch instanceof ARM) {			
			hasSWD = true;
			requiresSWDAdapter = false;			
		}
		
	}

	@Override
	public int getDefaultFrequency() {
		return 0;
	}

	@Override
	public String getLCFHeader() {
		return "STARTUP_FREQ_OPENSDA";
	}

	@Override
	public String[] getShiftFrequencies() {
		
		// A new one-element array is built on each call.
		String[] shiftFrequencies = new String[1];
		shiftFrequencies[0] = "Fixed frequency";
		
		return shiftFrequencies;
	}

}
