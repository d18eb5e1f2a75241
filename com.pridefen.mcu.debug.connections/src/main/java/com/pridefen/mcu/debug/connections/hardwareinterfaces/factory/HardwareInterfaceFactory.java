package com.pridefen.mcu.debug.connections.hardwareinterfaces.factory;

/**
 * Describes a hardware interface that can be selected by the user.
 */
public interface HardwareInterfaceFactory  {
    /**
     * Gets the unique name of interface, combination of name of device and physical port.
     */
    public String getName();
    /**
     * Indicates whether hardware can support ARM SWD
     * @return
     */
    public boolean hasSWD();
    /**
     * Indicates whether hardware requires an adapter to provide SWD pads
     * @return
     */
    public boolean requiresSWDAdapter();
    /**
     * Gets probe interface ID.
     */
    public int getInterfaceID();       
    /**
     * Gets the range of port numbers that the device supports
     */
    public int getPortMin();
    /**
     * Together with getPortMin(), this gives the inclusive port range, for example 21..39 for USB
     * Multilink on most cores.
     */
    public int getPortMax();
    /**
     * Determines the validity of a port
     * @return
     */
    public boolean isValidPort(int port);


    /**
     * Specifies a port and the set of names that the port can have
     *
     */
    public class Port {
        /**
         * The name plus the inclusive min..max range describe one port family.
         */
        String name;
        int min, max;
    }

 
}
