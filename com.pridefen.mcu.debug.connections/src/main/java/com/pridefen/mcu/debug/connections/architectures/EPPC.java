/*
 * Describes the target named "ppcnexus", which has the "pcp" algorithm extension and
 * shift-frequency support. Its device files follow the base class pattern, here
 * "pedebug_ppcnexus_<device>.add". Four hardware interfaces are offered, with the USB Multilink
 * first and used as the default.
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

/**
 * Architecture class for the EPPC architecture.
 */
public class EPPC extends Architecture implements FlashArchitecture
{
	private final String NAME = "ppcnexus";
	private final String ALGORITHM_EXTENSION = "pcp";

	public EPPC ()
	{
		name = NAME;
		hasShiftFrequencySupport = true;
		hasSocketAdapter = false;
		supportedHardwareUrl = "<a href=\"http://www.vendor.example/hardware/powernexus.html\">Compatible Hardware</a>";
		// initInterface, called next, needs this array in place to build the name map.
		hardwareInterface = new HardwareInterface[] { new USBMultilink( this ), new CycloneSerial( this ),
		                                              new CycloneUSB( this ), new CycloneEthernet( this )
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
			// Three sources are tried in order: the generic processor attribute, the shadowed EPPC
			// debugger attribute, then the first core name. A later one is read only when
			// getAddFileName returns null for the current candidate.
			String processor = config.getAttribute( "com.freescale.cdt.debug.cw.processor", "" );
			deviceName = processor.toLowerCase ().replace ( "#0", "" );

			if ( getAddFileName ( deviceName ) == null )
			{
				processor = config.getAttribute( "com.freescale.cdt.debug.cw.CW_SHADOWED_PREF.EPPC Debugger.processor", "" );
			}
			deviceName = processor.toLowerCase ().replace ( "#0", "" );

			if ( getAddFileName ( deviceName ) == null )
			{
				List<String> defaultList = new LinkedList<String>();
				List<String> coreNames = config.getAttribute( "com.freescale.cdt.debug.cw.CoreNameList", defaultList );
				// With no core names, the shadowed attribute's value stands even without a
				// matching file.
				if ( coreNames.size () > 0 )
				{
					processor = coreNames.get ( 0 );
				}
			}
			deviceName = processor.toLowerCase ().replace ( "#0", "" );
		}
		catch ( CoreException e )
		{
			// After a read error, the partly computed name, or null, is returned.
			e.printStackTrace ();
		}
		return deviceName;
	}
}
