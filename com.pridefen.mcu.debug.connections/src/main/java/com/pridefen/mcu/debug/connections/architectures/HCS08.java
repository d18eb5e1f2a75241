/*
 * Sets up the hcs08 target. The constructor fills the inherited name, the socket-adapter flag, the
 * hardware link and four interface objects, then calls initInterface. getDeviceNameFromLCF builds
 * a lowercase device name from the launch configuration, falling back through up to three
 * attributes.
 */
package com.pridefen.mcu.debug.connections.architectures;

import com.pridefen.mcu.debug.connections.architectures.factory.FlashArchitecture;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.CycloneEthernet;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.CycloneSerial;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.CycloneUSB;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.HardwareInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.USBMultilink;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class HCS08 extends Architecture implements FlashArchitecture {

	private final String NAME = "hcs08";
	private final String ALGORITHM_EXTENSION = "s8p";

	public HCS08() {
		name = NAME;
		hasSocketAdapter = true;			
		supportedHardwareUrl = "<a href=\"http://www.pridefen.com/hardware/hcs08.html\">Compatible Hardware</a>";	
		// Each interface gets this while the constructor is still running; the Cyclone
		// constructors test it with instanceof, which already sees HCS08, so they pick HCS08
		// settings.
		hardwareInterface = new HardwareInterface[] { 
				new USBMultilink(this),
				new CycloneSerial(this),
				new CycloneUSB(this),	
				new CycloneEthernet(this)
		};
		initInterface();
	}

	@Override
	public String getAlgorithmExtension() {
		return ALGORITHM_EXTENSION;
	}

	/**
	 * Tries the processor attribute, then the shadowed HC08 Debugger processor, then the first
	 * CoreNameList entry; a later source is read only when getAddFileName returns null for the
	 * current name.
	 */
	@Override
	public String getDeviceNameFromLCF(ILaunchConfiguration config) {
		String deviceName = null;
		try {
			// Normalising lowercases, strips "#0" and maps "mc9s" to "9s", so "MC9SXYZ#0" becomes
			// "9sxyz".
			String processor = config.getAttribute("com.freescale.cdt.debug.cw.processor", "");
			deviceName = processor.toLowerCase().replace("#0", "").replace("#0", "").replace("mc9s", "9s");
			if(this.getAddFileName(deviceName)==null) {
				processor = config.getAttribute("com.freescale.cdt.debug.cw.CW_SHADOWED_PREF.HC08 Debugger.processor","");
			} 
			deviceName = processor.toLowerCase().replace("#0", "").replace("mc9s","9s");
			if(this.getAddFileName(deviceName)==null) {
                List<String> defaultList = new LinkedList<String>();
				List<String> coreNames = config.getAttribute("com.freescale.cdt.debug.cw.CoreNameList", defaultList);
				// With an empty list, the shadowed value is returned even though getAddFileName
				// gave null for it.
				if(coreNames.size() > 0) {
					processor = coreNames.get(0);
				}
			} 
			deviceName = processor.toLowerCase().replace("#0", "").replace("#0", "").replace("mc9s","9s");

		} catch (CoreException e) {
			// The last assigned deviceName is returned, which is null if the first read throws.
			e.printStackTrace();
		}
		return deviceName;

	}
}
