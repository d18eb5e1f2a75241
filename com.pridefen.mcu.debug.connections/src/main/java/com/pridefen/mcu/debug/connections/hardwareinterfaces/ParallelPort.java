/*
 * Parallel port interface with ID 4 and ports 1 to 19 for any architecture.
 */
package com.pridefen.mcu.debug.connections.hardwareinterfaces;

import com.pridefen.mcu.debug.connections.architectures.Architecture;
import com.pridefen.mcu.debug.connections.architectures.DSC;

public class ParallelPort extends HardwareInterface {

	public ParallelPort(Architecture arch) {
		super(arch,false);
		
		interfaceID = 4;		
		portMin = 1;
		portMax = 19;
		
		// Only DSC gets a name; elsewhere getName returns null.
		if(arch instanceof DSC) {
			name = "Parallel Port Interface";
			hasSWD = false;
			requiresSWDAdapter = false;			
		}
	}

}
