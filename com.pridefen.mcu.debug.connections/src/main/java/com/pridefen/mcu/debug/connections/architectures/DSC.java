/*
 * Describes the "dsc" target, which has the "dsp" algorithm extension and shift-frequency support
 * and uses the base class file naming "pedebug_dsc_<device>.add" for device lookup. Its hardware
 * interfaces add a parallel port to the USB Multilink and Cyclone ones.
 */
package com.pridefen.mcu.debug.connections.architectures;

import com.pridefen.mcu.debug.connections.architectures.factory.FlashArchitecture;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.CycloneEthernet;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.CycloneSerial;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.CycloneUSB;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.HardwareInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.ParallelPort;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.USBMultilink;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Architecture class for the DSC architecture.
 */
public class DSC extends Architecture implements FlashArchitecture
{
	private final String NAME = "dsc";
	private final String ALGORITHM_EXTENSION = "dsp";

	public DSC ()
	{
		name = NAME;
		hasShiftFrequencySupport = true;
		hasSocketAdapter = false;
		supportedHardwareUrl = "<a href=\"http://www.vendor.example/hardware/dsc.html\">Compatible Hardware</a>";
		// The listed order sets the default (USBMultilink) and the order of the port fallback
		// search in getHardwareInterface; initInterface must run after this assignment.
		hardwareInterface = new HardwareInterface[] { new USBMultilink( this ), new CycloneSerial( this ),
		                                              new CycloneUSB( this ), new CycloneEthernet( this ),
		                                              new ParallelPort( this )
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
			// Keeps the first of three sources whose name, lowercased and with "#0" removed, has a
			// readable add file; for example "DEV#0" is checked as "pedebug_dsc_dev.add". If none
			// has one, the last value read is returned.
			String processor = config.getAttribute( "com.freescale.cdt.debug.cw.processor", "" );
			deviceName = processor.toLowerCase ().replace ( "#0", "" );

			if ( getAddFileName ( deviceName ) == null )
			{
				processor = config.getAttribute( "com.freescale.cdt.debug.cw.CW_SHADOWED_PREF.DSC Debugger.processor", "" );
			}
			deviceName = processor.toLowerCase ().replace ( "#0", "" );

			if ( getAddFileName ( deviceName ) == null )
			{
				// The core list is consulted only when neither processor attribute has a file, and
				// an empty list keeps the previous value.
				List<String> defaultList = new LinkedList<String>();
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
			// Returns the name computed before the exception, which may be null.
			e.printStackTrace ();
		}
		return deviceName;
	}
}
