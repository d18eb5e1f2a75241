/*
 * Holds the undetected-port message text that USB probes assign.
 */
package com.pridefen.mcu.debug.connections.hardwareinterfaces.factory;

public interface USBInterface {

    public static final String UNDETECTED_MESSAGE = "Undetected. Disconnect/Connect USB cable. Click Refresh List";
}
