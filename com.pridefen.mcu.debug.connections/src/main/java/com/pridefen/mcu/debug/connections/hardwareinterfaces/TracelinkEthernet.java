/*
 * Sets up the Tracelink Ethernet port: its name, ports 61–99 and interface ID 6. For a CFV234
 * architecture it uses ID 8 and ports 1–100 instead.
 */
package com.pridefen.mcu.debug.connections.hardwareinterfaces;

import com.pridefen.mcu.debug.connections.architectures.Architecture;
import com.pridefen.mcu.debug.connections.architectures.CFV234;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.NetworkInterface;

public class TracelinkEthernet  extends Tracelink implements NetworkInterface {

    public TracelinkEthernet(Architecture architecture) {
        super(architecture);
        name="TraceLink - Ethernet Port";  
        portMin=61;
        portMax=99;
        interfaceID = 6; // for cores other than CFV234

        if(architecture instanceof CFV234) {
            interfaceID=8;
            portMin=1;
            portMax=100;
        }
    }

}
