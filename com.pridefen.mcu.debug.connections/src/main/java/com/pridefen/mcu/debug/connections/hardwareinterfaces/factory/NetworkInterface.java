/*
 * Holds the undetected-device message text for Ethernet-connected probes.
 */
package com.pridefen.mcu.debug.connections.hardwareinterfaces.factory;

public interface NetworkInterface {

    public static final String UNDETECTED_MESSAGE = "Undetected. Connect ethernet device. Click Refresh List";
}
