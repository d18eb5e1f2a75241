/*
 * Serial variant of Cyclone: sets name and ports 41 to 59, then chooses interfaceID by
 * architecture.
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

public class CycloneSerial extends Cyclone {
	
    public CycloneSerial(Architecture arch) {
    	super(arch);
    	
		// Inclusive range: isValidPort(59) is true, 60 false; CFV1 and CFV234 use 1 to 100
		// instead.
		portMin = 41;
		portMax = 59;
		name = "Cyclone - Serial Port";
		
		// IDs are per architecture: 2 is serial for HCS08 but Ethernet for RS08, and unmatched
		// architectures keep 0.
		if(arch instanceof HCS08) 
			interfaceID = 2;			
		if(arch instanceof RS08) 
			interfaceID = 1;
		
		if(arch instanceof CFV1) {
			interfaceID = 4;
			portMin = 1;
			portMax = 100;
		}			
		if(arch instanceof S12Z)
			interfaceID = 1;			
		if(arch instanceof ARM)
			interfaceID = 2;
		
		if(arch instanceof CFV234) {
			interfaceID = 4;
			portMin = 1;
			portMax = 100;
		}
		
		if(arch instanceof DSC)
			interfaceID = 1;
		
		if(arch instanceof EPPC)
			interfaceID = 2;
		
    }

}
