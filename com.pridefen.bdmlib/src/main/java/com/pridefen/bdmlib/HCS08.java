/*
 * Wraps a native connection library for debug interface hardware behind Java methods that list
 * ports, report the library version and select a processor family. A static initializer loads the
 * native library when the class is initialized and logs a failed load instead of throwing. Callers
 * must call loadPEConnectionDLL first, because its result sets peInternalDllLoaded. Every
 * native-calling public wrapper checks that flag, so without the library they return false, zero,
 * an empty string, an empty list or a fixed message. Processor selection, unloading and the
 * network address override are all sent as command codes through the port-count entry point.
 */
package com.pridefen.bdmlib;

import java.util.ArrayList;

import org.eclipse.debug.core.DebugPlugin;

public class HCS08
{
	/**
	 * Runs once when the class is initialized; a missing library is only logged, so the class
	 * still loads and loadPEConnectionDLL later reports false.
	 */
	static
	{
		try
		{
			try 
			{
				System.loadLibrary("pridefen_j08");
			} 
			catch (UnsatisfiedLinkError e)
			{
				DebugPlugin.log(e);
			}
		}
		catch (Exception exception)
		{
			DebugPlugin.log(exception);
		}
	}

	/**
	 * Native entry points bound from the loaded library; they are private so callers reach them
	 * only through the flag-checking wrappers.
	 */
	private native boolean dllLoadDLL();
	private native int unloadDLL();
	private native String getDllVersion();
	private native boolean reEnumerateAllPortTypes();
	private native int		getEnumeratedNumberOfPorts(int iPortType);
	private native String	getPortDescriptor(int iPortType, int portNumber);
	private native String	getPortDescriptorShort(int iPortType, int portNumber);
	private native int set_detect_interface_to_hcs08();
	private native int set_detect_interface_to_cf();

	///////////////////////////////////////////////////////////////////////////////////
	// these are the PortType constants
	public boolean	peInternalDllLoaded = false;
	/**
	 * Port type values 1 to 9, passed as portType or interfaceType; these are mutable instance
	 * fields, not static constants.
	 */
	public int 	PortType_ParallelPortCable			= 1;
	public int 	PortType_PCIBDMLightning			= 2;
	public int 	PortType_USBMultilink				= 3;
	public int 	PortType_CycloneProMaxSerial		= 4;			// Cyclone Pro and Cyclone MAX via Serial port
	public int 	PortType_CycloneProMaxUSB			= 5;			// Cyclone Pro and Cyclone MAX via USB connection
	public int 	PortType_CycloneProMaxEthernet		= 6;			// Cyclone Pro and Cyclone MAX via Ethernet connection
	public int 	PortType_TraceLinkUSB				= 7;
	public int 	PortType_TraceLinkEthernet			= 8;
	public int 	PortType_OpenSDAUSB					= 9;


	public void showDllVersion()
	{
	}

	/**
	 * Gives a fixed message instead of a version when no library is loaded.
	 */
	public String PEgetDllVersion()
	{
		if( peInternalDllLoaded )
			return getDllVersion();
		else
			return "Dll not loaded";
	}


	public boolean PEreEnumerateAllPortTypes()
	{
		boolean	result;

		result = false;

		if( peInternalDllLoaded )
		{
			result = reEnumerateAllPortTypes();
		}

		return result;
	}

	/**
	 * Returns 0 when not loaded, which getAvailablePorts treats as no ports.
	 */
	public int PEgetEnumeratedNumberOfPorts( int portType )
	{
		int	numPorts = 0;

		if( peInternalDllLoaded )
		{
			numPorts = getEnumeratedNumberOfPorts( portType );
		}

		return numPorts;
	}


	public String PEgetPortDescriptor( int portType, int portNumber )
	{
		String	descriptor;
		descriptor = "";

		if( peInternalDllLoaded )
		{
			descriptor = getPortDescriptor( portType, portNumber );
		}

		return descriptor;
	}


	public String PEgetPortDescriptorShort( int portType, int portNumber )
	{
		String	descriptor;
		descriptor = "";


		if( peInternalDllLoaded )
		{	
			descriptor = getPortDescriptorShort( portType, portNumber );
		}

		return descriptor;
	}


	/**
	 * Sends the unload command before clearing the flag, because the flag check would otherwise
	 * block the native call; afterwards every wrapper returns its default until the next load.
	 */
	public void unloadPEConnectionDLL()
	{	
		if( peInternalDllLoaded )
		{		
			getEnumeratedNumberOfPorts( PEportType_unloadDll );
			peInternalDllLoaded = false;
		}
	}


	/**
	 * The count returned for a command code is discarded; this and the other processor setters
	 * only signal the native layer.
	 */
	public void setCFPEConnectionSettings()
	{
		if( peInternalDllLoaded )
		{
			getEnumeratedNumberOfPorts( PEportType_setProcessorTypeCF );
		}
	}


	public void setHCS08PEConnectionSettings()
	{
		if( peInternalDllLoaded )
		{
			getEnumeratedNumberOfPorts( PEportType_setProcessorTypeHCS08 );
		}
	}

	public void setArmPEConnectionSettings()
	{
		if( peInternalDllLoaded )
		{
			getEnumeratedNumberOfPorts( PEportType_setProcessorTypeARM );
		}
	}

	public void setEppcPEConnectionSettings()
	{
		if( peInternalDllLoaded )
		{
			getEnumeratedNumberOfPorts( PEportType_setProcessorTypeEPPC );
		}
	}

	public void setS12ZPEConnectionSettings()
	{
		if( peInternalDllLoaded )
		{
			getEnumeratedNumberOfPorts( PEportType_setProcessorTypeS12Z );
		}
	}

	public void setDscPEConnectionSettings()
	{
		if( peInternalDllLoaded )
		{
			getEnumeratedNumberOfPorts( PEportType_setProcessorTypeDSC );
		}
	}




	public boolean loadPEConnectionDLL() throws PneException
	{	
		// Every wrapper checks this flag before calling native code. Without the native library
		// the call is unbound, and the flag stays false like every other wrapper's default.
		try
		{
			this.peInternalDllLoaded = dllLoadDLL();
		}
		catch( UnsatisfiedLinkError e )
		{
			this.peInternalDllLoaded = false;
		}

		return this.peInternalDllLoaded;
	}


	// command codes passed through getEnumeratedNumberOfPorts; they sit above the real port types
	// 1 to 9, so one native entry point can carry both queries and commands
	private static final int PEportType_setProcessorTypeHCS08	= 200;
	private static final int PEportType_setProcessorTypeCF		= 201;
	private static final int PEportType_unloadDll				= 202;
	private static final int PEportType_setProcessorTypeARM		= 203;
	private static final int PEportType_setProcessorTypeEPPC	= 204;
	private static final int PEportType_setProcessorTypeS12Z	= 205;
	private static final int PEportType_setProcessorTypeDSC		= 206;
	

	/**
	 * Port numbers are 1-based, so a count of 3 yields the descriptors for ports 1, 2 and 3, in
	 * that order. getPortDescriptor is called without the flag check, but the loop runs only when
	 * the count came from a loaded library.
	 */
	public ArrayList<String> getAvailablePorts( int interfaceType )
	{
		ArrayList<String> portList 		= new ArrayList<String>();
		int numberOfPorts = 0;

		if( this.peInternalDllLoaded )
		{
			numberOfPorts = getEnumeratedNumberOfPorts( interfaceType );  
		}

		for( int i = 0; i < numberOfPorts; i++ ) 
		{ 
			portList.add( getPortDescriptor( interfaceType, i+1 ) );
		}

		return portList;
	}


	// the override address is sent to the native layer one character at a time,
	// framed by a start and a stop code
	private static final int PE_NETWORK_CARD_IP_ADDRESS_OVERRIDE_START				= 0x20000000;
	private static final int PE_NETWORK_CARD_IP_ADDRESS_OVERRIDE_CHARACTER_BASE		= 0x20000100;
	private static final int PE_NETWORK_CARD_IP_ADDRESS_OVERRIDE_STOP				= 0x20000200;

	/**
	 * Each byte of the address is added to the character base, so '1' (byte 0x31) is sent as
	 * 0x20000131. An empty string sends only the start and stop codes. When not loaded, nothing is
	 * sent and false is returned.
	 */
	public boolean PESetNetworkCardIpAddressOverride( String networkCardIpAddress )
	{
		if( this.peInternalDllLoaded )
		{	
			getEnumeratedNumberOfPorts( PE_NETWORK_CARD_IP_ADDRESS_OVERRIDE_START );

			for( int i = 0; i < networkCardIpAddress.length(); i++ )
			{	
				getEnumeratedNumberOfPorts( PE_NETWORK_CARD_IP_ADDRESS_OVERRIDE_CHARACTER_BASE + networkCardIpAddress.getBytes()[i] );
			}

			getEnumeratedNumberOfPorts( PE_NETWORK_CARD_IP_ADDRESS_OVERRIDE_STOP );

			return true;
		}

		return false;
	}


}//  end of HCS08 class
