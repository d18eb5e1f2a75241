/*
 * Ethernet variant of Cyclone: after the Cyclone constructor sets the feature flags, it sets the
 * name and the port range 61 to 99, then picks interfaceID by architecture.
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
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.NetworkInterface;

public class CycloneEthernet extends Cyclone implements NetworkInterface {


	public CycloneEthernet(Architecture arch) {
		super(arch);
		
		// Set after super so they replace the base defaults; CFV1 and CFV234 widen it to 1 to 100,
		// so isValidPort(5) holds only for them.
		portMin = 61;
		portMax = 99;
		name = "Cyclone - Ethernet Port";
		
		// An architecture matching none of these checks keeps interfaceID 0 from
		// HardwareInterface.
		if(arch instanceof HCS08) 
			interfaceID = 3;		
		if(arch instanceof RS08) 
			interfaceID = 2;
		
		if(arch instanceof CFV1) {
			interfaceID = 6;
			portMin = 1;
			portMax = 100;
		}	
		if(arch instanceof S12Z)
			interfaceID = 2;	
		
		if(arch instanceof ARM)
			interfaceID = 4;
		
		if(arch instanceof CFV234) {
			interfaceID = 6;
			portMin = 1;
			portMax = 100;
		}
		
		if(arch instanceof DSC)
			interfaceID = 2;
		
		if(arch instanceof EPPC)
			interfaceID = 3;
		

	}	
}
