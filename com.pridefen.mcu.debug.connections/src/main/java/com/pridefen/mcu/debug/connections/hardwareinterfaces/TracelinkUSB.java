/*
 * Sets up the Tracelink USB port: its name, the USB undetected-port message, ports 101–119 and
 * interface ID 5. For a CFV234 architecture it uses ID 7 and ports 1–100 instead.
 */
package com.pridefen.mcu.debug.connections.hardwareinterfaces;

import com.pridefen.mcu.debug.connections.architectures.Architecture;
import com.pridefen.mcu.debug.connections.architectures.CFV234;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.USBInterface;

public class TracelinkUSB extends Tracelink implements USBInterface {

    public TracelinkUSB(Architecture architecture) {
        super(architecture);
        name="TraceLink - USB Port";  
        undetectedPortMsg = USBInterface.UNDETECTED_MESSAGE;
        portMin=101;
        portMax=119;
        interfaceID = 5; // for cores other than CFV234

        if(architecture instanceof CFV234) {
            interfaceID=7;
            portMin=1;
            portMax=100;
        }
    }

}
