/*
 * Describes the "cfv234" target, which has the "cfp" algorithm extension, shift-frequency and
 * trace support, and six hardware interfaces including the two Tracelink variants. Its add-file
 * lookup does not use the base class naming: files start with "cf_pedebug_" and the device each
 * one serves is read from inside the file. So getAddFileName opens candidates until one matches,
 * and getDeviceList gathers all declared names. getDeviceNameFromLCF tries three configuration
 * sources and keeps the first one whose name has such a file.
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
import com.pridefen.mcu.debug.connections.pne.advProgrammingOptions.AddFileProcessor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Architecture class for the CFV234 architecture.
 */
public class CFV234 extends Architecture implements FlashArchitecture
{
	private final String NAME = "cfv234";
	private final String ALGORITHM_EXTENSION = "cfp";

	public CFV234 ()
	{
		name = NAME;
		hasShiftFrequencySupport = true;
		hasSocketAdapter = false;
		hasTraceSupport = true;
		supportedHardwareUrl = "<a href=\"http://www.vendor.example/hardware/cfv234.html\">Compatible Hardware</a>";
		// USBMultilink is first in the array and becomes the default when initInterface runs,
		// which must come after this assignment.
		hardwareInterface = new HardwareInterface[] { new USBMultilink( this ), new CycloneSerial( this ),
		                                              new CycloneUSB( this ), new CycloneEthernet( this ),
		                                              new TracelinkUSB( this ), new TracelinkEthernet( this )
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
			// Example: a processor attribute of "XYZ9#0" becomes "xyz9". If no add file declares
			// it, the shadowed CF debugger attribute is tried, then the first entry of the core
			// name list.
			String processor = config.getAttribute( "com.freescale.cdt.debug.cw.processor", "" );
			deviceName = processor.toLowerCase ().replace ( "#0", "" );

			if ( getAddFileName ( deviceName ) == null )
			{
				processor = config.getAttribute( "com.freescale.cdt.debug.cw.CW_SHADOWED_PREF.CF Debugger.processor", "" );
			}
			deviceName = processor.toLowerCase ().replace ( "#0", "" );

			if ( getAddFileName ( deviceName ) == null )
			{
				List<String> defaultList = new LinkedList<String>();
				List<String> coreNames = config.getAttribute( "com.freescale.cdt.debug.cw.CoreNameList", defaultList );
				// An empty core list leaves the previous candidate in place, so the result may
				// still have no add file.
				if ( coreNames.size () > 0 )
				{
					processor = coreNames.get ( 0 );
				}
			}
			deviceName = processor.toLowerCase ().replace ( "#0", "" );
		}
		catch ( CoreException e )
		{
			// After an error the method returns whatever was computed before it, or null if
			// nothing was.
			e.printStackTrace ();
		}
		return deviceName;
	}

	@Override
	public String getAddFileName ( String deviceName )
	{
		String addFileName = null;
		String path = "";

		IStringVariableManager manager = VariablesPlugin.getDefault ().getStringVariableManager ();
		try
		{
			path = manager.performStringSubstitution ( "${MCUGDIDirectory}" ) + "/P&E/";
		}
		catch ( Exception e )
		{
		}

		File dir = new File ( path );
		// A missing or unreadable directory makes this null, and then no file matches.
		String[] children = dir.list ();
		// This is the same prefix CFV1 uses, so both architectures see the same files.
		String prefix = "cf_pedebug_";
		String suffix = ".add";
		for ( int i = 0; children != null && i < children.length; i++ )
		{
			if ( children[ i ].startsWith ( prefix ) && children[ i ].endsWith ( suffix ) )
			{
				try
				{
					AddFileProcessor addFile = new AddFileProcessor( path + children[ i ] );
					// Compares the device name declared inside the file, ignoring case, and stops
					// at the first matching file in listing order; a file whose load throws
					// IOException is passed over.
					if ( addFile.getDeviceName ().toLowerCase ().equals ( deviceName.toLowerCase () ) )
					{
						addFileName = children[ i ];
						break;
					}
				}
				catch ( IOException e )
				{
				}
			}
		}
		// The result is the bare file name of the match, or null if there is none.
		return addFileName;
	}

	@Override
	public String[] getDeviceList ()
	{
		ArrayList<String> deviceList = new ArrayList<String>();
		String path = "";

		IStringVariableManager manager = VariablesPlugin.getDefault ().getStringVariableManager ();
		try
		{
			path = manager.performStringSubstitution ( "${MCUGDIDirectory}" ) + "/P&E/";
		}
		catch ( Exception e )
		{
		}

		File dir = new File ( path );
		// No check that the directory exists, so a missing directory gives an empty list.
		String[] children = dir.list ();
		String prefix = "cf_pedebug_";
		String suffix = ".add";
		for ( int i = 0; children != null && i < children.length; i++ )
		{
			if ( children[ i ].startsWith ( prefix ) && children[ i ].endsWith ( suffix ) )
			{
				try
				{
					AddFileProcessor addFile = new AddFileProcessor( path + children[ i ] );
					// Names are the uppercased file contents, so duplicates appear if several
					// files declare the same device.
					deviceList.add ( addFile.getDeviceName ().toUpperCase () );
				}
				catch ( IOException e )
				{
				}
			}
		}
		String[] devices = new String[ deviceList.size () ];
		return deviceList.toArray ( devices );
	}
}
