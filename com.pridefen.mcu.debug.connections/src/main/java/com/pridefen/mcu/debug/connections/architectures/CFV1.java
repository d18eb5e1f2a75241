/*
 * Describes the "cfv1" target, which has the "cfp" algorithm extension and four hardware
 * interfaces with the USB Multilink as default. Unlike the base class, its add files only need the
 * prefix "cf_pedebug_", and the device each one serves is read from inside the file.
 * getAddFileName opens files until one declares the wanted device, and getDeviceList collects
 * every declared name. getDeviceNameFromLCF uses that lookup to choose among three
 * launch-configuration sources.
 */
package com.pridefen.mcu.debug.connections.architectures;

import com.pridefen.mcu.debug.connections.architectures.factory.FlashArchitecture;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.CycloneEthernet;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.CycloneSerial;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.CycloneUSB;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.HardwareInterface;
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
 * Architecture class for the CFV1 architecture.
 */
public class CFV1 extends Architecture implements FlashArchitecture
{
	private final String NAME = "cfv1";
	private final String ALGORITHM_EXTENSION = "cfp";

	public CFV1 ()
	{
		// The trace, SWD and shift-frequency flags keep the base class default of false.
		name = NAME;
		hasSocketAdapter = false;
		requiresFlashMassErase = false;
		supportedHardwareUrl = "<a href=\"http://www.vendor.example/hardware/cfv1.html\">Compatible Hardware</a>";
		// USBMultilink comes first, so initInterface, which must follow this assignment, makes it
		// the default.
		hardwareInterface = new HardwareInterface[] { new USBMultilink( this ), new CycloneSerial( this ),
		                                              new CycloneUSB( this ), new CycloneEthernet( this ) };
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
			// A later source is read only when no add file declares the current candidate;
			// "ABC123#0" is checked as "abc123".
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
				// If the core list is empty, the second candidate is returned even though no file
				// matched it.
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
			// After a failure the last computed name is returned, or null if the first read threw.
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
		// list() returns null when the directory is missing or unreadable, and then no file
		// matches.
		String[] children = dir.list ();
		// CFV234 scans for the same prefix, so both architectures see the same set of files.
		String prefix = "cf_pedebug_";
		String suffix = ".add";
		for ( int i = 0; children != null && i < children.length; i++ )
		{
			if ( children[ i ].startsWith ( prefix ) && children[ i ].endsWith ( suffix ) )
			{
				try
				{
					AddFileProcessor addFile = new AddFileProcessor( path + children[ i ] );
					// The match is on the device name stored in the file, ignoring case; the file
					// name after the prefix can be anything. The first match in directory listing
					// order wins, and files that fail to load are skipped.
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
		// The result is the bare file name without the path, or null when no file declares the
		// device.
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
		// No existence check here, unlike the base class, so a missing directory gives null and
		// then an empty list.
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
					// Names come from the file contents, so two files that declare the same device
					// give a duplicate entry; files that cannot be read are left out.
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
