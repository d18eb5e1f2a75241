package com.pridefen.jloader;

import com.pridefen.bdmlib.PneException;

import org.eclipse.debug.core.DebugPlugin;

@SuppressWarnings("all")
public class JLoader{

	private native boolean			dllLoadDLL();
	private native void				unloadDLL();
	private native int				putcorbaidentifier(String corbavaluestring);

	////////////////////////////////////////////////////////////////////////////////////////////////
	//	
	// The PE executable native module loading...
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////

	@SuppressWarnings("restriction")
	public JLoader()
	{
		// load the native DLL
		String dir = getClass().getProtectionDomain().getCodeSource().getLocation().toString();
		int pathEnd = dir.lastIndexOf("/");
		// Drops the first 6 characters of the code-source URL, which fits a "file:/" prefix, and
		// keeps everything up to and including the last slash.
		dir = dir.substring( 6, pathEnd)+"/";

		String dll = dir+"pridefen_jloader.dll";
		
		try {
			try {
				// A failed load is only logged, so construction still succeeds and callers must
				// check peInternalDllLoaded before any native call.
				System.load(dll);
			}
			
			// link errors
			catch(UnsatisfiedLinkError je){
				DebugPlugin.log(je);
			}
		}
			
		// other load errors
		catch(Exception e){
			DebugPlugin.log(e);
		}
	
		// Starts false whether or not System.load succeeded; only loadPEConnectionDLL sets it from
		// the native result.
		peInternalDllLoaded = false;
		PortType_ParallelPortCable = 1;
		PortType_PCIBDMLightning = 2;
		PortType_USBMultilink = 3;
		PortType_CycloneProMaxSerial = 4;
		PortType_CycloneProMaxUSB = 5;
		PortType_CycloneProMaxEthernet = 6;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// put corbavaluString
	// 
	////////////////////////////////////////////////////////////////////////////////////////////////
	public int PEputcorbaidentifier(String corbavaluestring)
	{	
		// Returns 0 without a native call until loadPEConnectionDLL has reported success.
		if (peInternalDllLoaded){
			return putcorbaidentifier(corbavaluestring);
		}
		
		return 0;
	}


	public boolean peInternalDllLoaded;
	
	public int PortType_ParallelPortCable;
	public int PortType_PCIBDMLightning;
	public int PortType_USBMultilink;
	public int PortType_CycloneProMaxSerial;
	public int PortType_CycloneProMaxUSB;
	public int PortType_CycloneProMaxEthernet;

	////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// debug
	// 
	////////////////////////////////////////////////////////////////////////////////////////////////
	private final boolean DEBUG = false;	
	public void debug(String s)
	{
		if (DEBUG)
			System.out.println(s);
	}

	

	public void unloadPEConnectionDLL()
	{
		if(peInternalDllLoaded){
			unloadDLL();
			peInternalDllLoaded = false;
		}
	}

	public boolean loadPEConnectionDLL()
	throws PneException
	{
		// Overwrites the flag with the native result, so a failed reload marks the library as not
		// loaded; a library that failed to load in the constructor leaves the call unbound, which
		// also reads as not loaded.
		try {
			peInternalDllLoaded =  dllLoadDLL();
		}
		catch(UnsatisfiedLinkError je){
			peInternalDllLoaded = false;
		}

		return peInternalDllLoaded;
	}

}
