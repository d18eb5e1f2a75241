/*
 * Sets up the s12z target, which unlike HCS08 and RS08 has no socket adapter but sets SIBDC and
 * trace support and adds two Tracelink interfaces to the four shared ones. getDeviceNameFromLCF
 * uses the same three-step fallback, reading the S12Z Debugger shadowed key and without the "mc9s"
 * mapping.
 */
package com.pridefen.mcu.debug.connections.architectures;

import com.pridefen.mcu.debug.connections.architectures.factory.FlashArchitecture;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.CycloneEthernet;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.CycloneSerial;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.CycloneUSB;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.HardwareInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.TracelinkEthernet;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.TracelinkUSB;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.USBMultilink;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class S12Z extends Architecture implements FlashArchitecture {

	private final String NAME = "s12z";
	private final String ALGORITHM_EXTENSION = "s12zp";

	public S12Z() {
		name = NAME;
		hasSocketAdapter = false;			
		hasSIBDCSupport = true;
		hasTraceSupport = true;
		supportedHardwareUrl = "<a href=\"http://www.pridefen.com/hardware/hcs12z.html\">Compatible Hardware</a>";	
		// Six interfaces, each built with this so their constructors can test instanceof S12Z.
		hardwareInterface = new HardwareInterface[] { 
				new USBMultilink(this),
				new CycloneSerial(this),
				new CycloneUSB(this),
				new CycloneEthernet(this),
				new TracelinkUSB(this),
				new TracelinkEthernet(this)
		};
		initInterface();
	}

	@Override
	public String getAlgorithmExtension() {
		return ALGORITHM_EXTENSION;
	}

	/**
	 * Moves from the processor attribute to the shadowed processor, then to the first CoreNameList
	 * entry, each time only when getAddFileName returns null for the current name.
	 */
	@Override
	public String getDeviceNameFromLCF(ILaunchConfiguration config) {
		String deviceName = null;
		try {
			String processor = config.getAttribute("com.freescale.cdt.debug.cw.processor", "");
			// Only lowercasing and "#0" removal here, so "MC9SXYZ#0" becomes "mc9sxyz".
			deviceName = processor.toLowerCase().replace("#0", "");
			if(this.getAddFileName(deviceName)==null) {
				processor = config.getAttribute("com.freescale.cdt.debug.cw.CW_SHADOWED_PREF.S12Z Debugger.processor","");
			} 
			deviceName = processor.toLowerCase().replace("#0", "");
			if(this.getAddFileName(deviceName)==null) {
                List<String> defaultList = new LinkedList<String>();
				List<String> coreNames = config.getAttribute("com.freescale.cdt.debug.cw.CoreNameList", defaultList);
				// If the list is empty the shadowed name is returned even though it failed the
				// check.
				if(coreNames.size() > 0) {
					processor = coreNames.get(0);
				}
			} 
			deviceName = processor.toLowerCase().replace("#0", "");

		} catch (CoreException e) {
			// deviceName stays at its last value, or null if the first getAttribute throws.
			e.printStackTrace();
		}
		return deviceName;

	}
}
