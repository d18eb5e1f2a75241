/*
 * Holds settings shared by debug interfaces: name, trace and SWD flags, a numeric interfaceID and
 * an inclusive port range. Subclasses assign the protected fields in their constructors; the
 * getters and isValidPort only read them.
 */
package com.pridefen.mcu.debug.connections.hardwareinterfaces;

import com.pridefen.mcu.debug.connections.architectures.Architecture;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.HardwareInterfaceFactory;

public class HardwareInterface implements HardwareInterfaceFactory {
	
	protected String name           = null;
	protected boolean canProvideTrace = false; 
	protected boolean hasSWD          = false;	
	protected boolean requiresSWDAdapter = false;	
	
	protected int interfaceID       = 0;       
	/**
	 * The extreme defaults make isValidPort accept any int until a subclass narrows them.
	 */
	protected int portMin           = Integer.MIN_VALUE;       
	protected int portMax           = Integer.MAX_VALUE;       
	protected String undetectedPortMsg = "";
	
	/**
	 * Package-private, so only subclasses in this package can call it.
	 */
	HardwareInterface(Architecture arch, boolean canProvideTrace) {
		this.canProvideTrace = canProvideTrace;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean canProvideTrace() {
		return canProvideTrace;
	}

	public boolean hasSWD() {
		return hasSWD;
	}
	
	public boolean requiresSWDAdapter(){
		return requiresSWDAdapter;
	}

	public int getInterfaceID() {
		return interfaceID;
	}	
	
	public int getPortMin() {
		return portMin;
	}
	
	public int getPortMax() {
		return portMax;
	}	
	
	/**
	 * Both bounds inclusive: with 41 to 59, 41 and 59 pass, 40 and 60 fail.
	 */
	public boolean isValidPort(int port){
		// check if valid port range:
		if ((port < portMin) || (port > portMax)) {                        
			return false;
		} else {
			return true;
		}
	}
}
