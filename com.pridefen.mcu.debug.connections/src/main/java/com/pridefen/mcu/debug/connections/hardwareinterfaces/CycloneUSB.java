/*
 * USB variant of Cyclone: sets the undetected-port message, name and ports 101 to 119, then
 * chooses interfaceID by architecture.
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
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.USBInterface;

public class CycloneUSB extends Cyclone implements USBInterface {

	public CycloneUSB(Architecture arch) {
		super(arch);

		// Replaces the base empty message with the shared USBInterface text.
		undetectedPortMsg = USBInterface.UNDETECTED_MESSAGE;
		// CFV1 and CFV234 later override this with 1 to 100.
		portMin = 101;
		portMax = 119;
		name = "Cyclone - USB Port";
		
		// Integer value that corresponds to interface type
		if(arch instanceof HCS08) 
			interfaceID = 4;		
		// 3 is USB for RS08, S12Z, ARM and DSC, but Ethernet for HCS08 and EPPC.
		if(arch instanceof RS08) 
			interfaceID = 3;
		
		if(arch instanceof CFV1) {
			interfaceID = 5;
			portMin = 1;
			portMax = 100;
		}
		if(arch instanceof S12Z)
			interfaceID = 3;			
		
		if(arch instanceof ARM) 
			interfaceID = 3;
		
		if(arch instanceof CFV234) {
			interfaceID = 5;
			portMin = 1;
			portMax = 100;
		}
		
		if(arch instanceof DSC)
			interfaceID = 3;
		
		if(arch instanceof EPPC)
			interfaceID = 4;
		

	}

}
