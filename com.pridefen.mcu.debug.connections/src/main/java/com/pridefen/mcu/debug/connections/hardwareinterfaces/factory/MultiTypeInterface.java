/*
 * Lets one hardware entry expose several probe variants, found by name or listed all together.
 */
package com.pridefen.mcu.debug.connections.hardwareinterfaces.factory;

public interface MultiTypeInterface {
    public InterfaceType getInterfaceType(String name);
    public InterfaceType[] getInterfaceTypes();
    
    public class InterfaceType
    {
    	String name;
    	public String getName() {
    		return name;
    	}
    }

}
