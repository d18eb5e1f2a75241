/*
 * Holds the capability flags, the hardware interface list and the device-file lookup shared by the
 * target architectures. A subclass constructor sets name, the flags and the hardwareInterface
 * array, then must call initInterface, which fills the name map and the default interface the
 * getters return. Device files are searched for in a folder under the MCUGDIDirectory string
 * variable and are named "pedebug_<name>_<device>.add". getAddFileName checks one device and
 * getDeviceList lists all of them.
 */
package com.pridefen.mcu.debug.connections.architectures;

import com.pridefen.mcu.debug.connections.architectures.factory.ArchitectureFactory;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.HardwareInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.USBMultilink;
import com.pridefen.mcu.debug.connections.pne.advProgrammingOptions.AddFileProcessor;
import com.pridefen.mcu.debug.connections.pne.advProgrammingOptions.Device;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Base class for all of the architectures.
 */
public abstract class Architecture implements ArchitectureFactory
{
	/**
	 * Lowercased when add-file names are built, so it must be set before getAddFileName or
	 * getDeviceList runs.
	 */
	protected String name = null;
	/** true if the architecture has a socket adapter option */
	protected boolean hasSocketAdapter = false;
	/** true if the architecture can have trace depending on hw interface */
	protected boolean hasTraceSupport = false;
	/** true if the architecture has a SWD option */
	protected boolean hasSWD = false;
	/** Indicates if the flash needs to be mass erased before programming */
	protected boolean requiresFlashMassErase = false;
	/** Indicates if the architecture supports SIBDC */
	protected boolean hasSIBDCSupport = false;
	/** Indicates if the hardware supports the shift frequency option */
	protected boolean hasShiftFrequencySupport = false;
	/** HTML link to the compatible hardware page */
	protected String supportedHardwareUrl = null;
	/** Hardware interfaces supported by the architecture */
	protected HardwareInterface[] hardwareInterface = null;
	/** Default hardware interface (the USB Multilink, if present) */
	protected HardwareInterface defaultHardwareInterface = null;

	/** Hardware interfaces by name */
	protected HashMap<String, HardwareInterface> hardwareMap = new HashMap<String, HardwareInterface>();

	protected Architecture ()
	{
	}

	/**
	 * Must run after hardwareInterface is assigned, because it reads the array. An interface with
	 * the same name as an earlier one replaces it in the map, and if several USBMultilink entries
	 * exist the last one wins. With none, the default stays null.
	 */
	protected void initInterface ()
	{
		for ( int i = 0; i < hardwareInterface.length; i++ )
		{
			hardwareMap.put ( hardwareInterface[ i ].getName (), hardwareInterface[ i ] );
			if ( hardwareInterface[ i ] instanceof USBMultilink )
			{
				defaultHardwareInterface = hardwareInterface[ i ];
			}
		}
	}

	public String getName ()
	{
		return name;
	}

	public boolean hasSocketAdapter ()
	{
		return hasSocketAdapter;
	}

	public boolean canHaveTraceDependingOnInterface ()
	{
		return hasTraceSupport;
	}

	public boolean hasSWD ()
	{
		return hasSWD;
	}

	public boolean hasSIBDCSupport ()
	{
		return hasSIBDCSupport;
	}

	public boolean requiresFlashMassErase ()
	{
		return requiresFlashMassErase;
	}

	public String[] getHardwareInterfaceNames ()
	{
		String[] hardwareInterfaceNames = new String[ hardwareInterface.length ];
		for ( int i = 0; i < hardwareInterfaceNames.length; i++ )
		{
			hardwareInterfaceNames[ i ] = hardwareInterface[ i ].getName ();
		}
		return hardwareInterfaceNames;
	}

	public HardwareInterface[] getHardwareInterfaces ()
	{
		// Returns the field itself, not a copy; the name map built by initInterface does not
		// follow later changes a caller makes to this array.
		return hardwareInterface;
	}

	public HardwareInterface getHardwareInterface ( String hardwareInterface )
	{
		// Looks the name up in the map filled by initInterface; an unknown name gives null.
		return hardwareMap.get ( hardwareInterface );
	}

	public HardwareInterface getHardwareInterface ( int interfaceID, int port )
	{
		// The first pass needs both the ID and the port to match. For example, if the interface
		// with the requested ID rejects the port, the fallback pass runs. The result is null when
		// no interface accepts the port.
		HardwareInterface result = null;
		for ( HardwareInterface hw : hardwareInterface )
		{
			if ( ( hw.getInterfaceID () == interfaceID ) && ( hw.isValidPort ( port ) ) )
			{
				result = hw;
				break;
			}
		}
		// fall back to the first interface that accepts the port
		if ( result == null )
		{
			for ( HardwareInterface hw : hardwareInterface )
			{
				if ( hw.isValidPort ( port ) )
				{
					result = hw;
					break;
				}
			}
		}
		return result;
	}

	public HardwareInterface getDefaultHardwareInterface ()
	{
		return defaultHardwareInterface;
	}

	public String getSupportedHardwareURL ()
	{
		return supportedHardwareUrl;
	}

	public boolean hasShiftFrequencySupport ()
	{
		return hasShiftFrequencySupport;
	}

	public String getAddFileName ( String deviceName )
	{
		String addFileName = null;
		String path = "";

		IStringVariableManager manager = VariablesPlugin.getDefault ().getStringVariableManager ();
		try
		{
			// If substitution fails, the exception is ignored and path stays empty, so only the
			// bare file name is passed on.
			path = manager.performStringSubstitution ( "${MCUGDIDirectory}" ) + "/P&E/";
		}
		catch ( Exception e )
		{
		}

		// For example, name "arm" and device "K60DN512" give "pedebug_arm_k60dn512.add". Only this
		// bare name is returned, not the full path; null means the file could not be read.
		addFileName = "pedebug_" + name.toLowerCase () + "_" + deviceName.toLowerCase () + ".add";
		try
		{
			new AddFileProcessor ( path + addFileName ); // only checks that the file can be read
		}
		catch ( IOException e )
		{
			addFileName = null;
		}

		return addFileName;
	}

	public boolean validateDeviceName ( String deviceName )
	{
		boolean valid = false;
		Device device;
		try
		{
			// A name is valid when a Device can be built for it with this architecture without an
			// IOException.
			device = new Device ( deviceName, this );
			if ( device != null )
			{
				valid = true;
			}
		}
		catch ( IOException e )
		{
			valid = false;
		}
		return valid;
	}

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
		if ( dir.exists () )
		{
			String[] children = dir.list ();
			// For example, "pedebug_arm_k60dn512.add" yields "K60DN512". replace removes every
			// occurrence of the prefix and suffix, not just the ones at the ends.
			String prefix = "pedebug_" + name.toLowerCase () + "_";
			String suffix = ".add";
			for ( int i = 0; i < children.length; i++ )
			{
				if ( children[ i ].startsWith ( prefix ) && children[ i ].endsWith ( suffix ) )
				{
					deviceList.add ( children[ i ].replace ( prefix, "" ).replace ( suffix, "" ).toUpperCase () );
				}
			}
		}
		else
		{
			// When the folder does not exist, an error dialog is shown and an empty array is
			// returned.
			MessageDialog.openError ( PlatformUI.getWorkbench ().getActiveWorkbenchWindow ().getShell (), "Error",
			                          "MCU GDI Directory Error" );
		}
		String[] devices = new String[ deviceList.size () ];
		return deviceList.toArray ( devices );
	}
}
