/*
 * Describes the "arm" target: the constructor sets the capability flags and the hardware interface
 * list, then calls initInterface so the base class can index the interfaces by name and pick the
 * USB Multilink as default. Device lookup uses the base class add-file rules, which look for files
 * named "pedebug_arm_<device>.add", and the algorithm extension is "arp". getDeviceNameFromLCF
 * reads a launch configuration and looks for a processor name that has such a file.
 */
package com.pridefen.mcu.debug.connections.architectures;

import com.pridefen.mcu.debug.connections.architectures.factory.FlashArchitecture;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.CycloneEthernet;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.CycloneSerial;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.CycloneUSB;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.HardwareInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.OpenSDA;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.TracelinkEthernet;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.TracelinkUSB;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.USBMultilink;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Architecture class for the ARM architecture.
 */
public class ARM extends Architecture implements FlashArchitecture
{
	private final String NAME = "arm";
	private final String ALGORITHM_EXTENSION = "arp";

	public ARM ()
	{
		name = NAME;
		hasShiftFrequencySupport = true;
		hasSocketAdapter = false;
		hasTraceSupport = true;
		hasSWD = true;
		requiresFlashMassErase = true;
		supportedHardwareUrl = "<a href=\"http://www.vendor.example/hardware/armcortex.html\">Compatible Hardware</a>";
		// USBMultilink comes first, so initInterface makes it the default, and this order is also
		// the order used by getHardwareInterfaceNames and by the port fallback search.
		hardwareInterface = new HardwareInterface[] { new USBMultilink( this ), new CycloneSerial( this ),
		                                              new CycloneUSB( this ), new CycloneEthernet( this ),
		                                              new TracelinkUSB( this ), new TracelinkEthernet( this ),
		                                              new OpenSDA( this )
		};
		initInterface();
	}

	public String getAlgorithmExtension ()
	{
		return ALGORITHM_EXTENSION;
	}

	public String getDeviceNameFromLCF ( ILaunchConfiguration config )
	{
		String deviceName = null;
		try
		{
			// Three sources are tried in turn, and a later one is read only when getAddFileName
			// finds no file for the current candidate; the name is lowercased and "#0" removed, so
			// "ABC123#0" becomes "abc123".
			String processor = config.getAttribute( "com.freescale.cdt.debug.cw.processor", "" );
			deviceName = processor.toLowerCase ().replace ( "#0", "" );

			if ( getAddFileName ( deviceName ) == null )
			{
				processor = config.getAttribute( "com.freescale.cdt.debug.cw.CW_SHADOWED_PREF.ARM Debugger.processor", "" );
			}
			deviceName = processor.toLowerCase ().replace ( "#0", "" );

			if ( getAddFileName ( deviceName ) == null )
			{
				List<String> defaultList = new LinkedList<String>();
				// If the core name list is empty, the second attribute's value is kept even though
				// no file was found for it, so the returned name may have no add file.
				List<String> coreNames = config.getAttribute( "com.freescale.cdt.debug.cw.CoreNameList", defaultList );
				if ( coreNames.size () > 0 )
				{
					processor = coreNames.get ( 0 );
				}
			}
			deviceName = processor.toLowerCase ().replace ( "#0", "" );
		}
		catch ( CoreException e )
		{
			// After a CoreException the name computed so far is returned, which is null if the
			// first attribute read failed.
			e.printStackTrace ();
		}
		return deviceName;
	}
}
