/*
 * Discovers which debug probe ports are available through a native library wrapper and caches the
 * results per hardware interface type for a UI to read. reEnumerateAllPortTypes starts a
 * background thread that loads the library, applies the architecture's connection settings and the
 * network card IP override, and re-enumerates ports. That thread then copies each port type's
 * names and short descriptions into static lists and unloads the library. Last, it runs the
 * caller's runnable synchronously on the workbench display thread. getPorts and getShortDescs turn
 * the cached list for a given interface into an array kept in a shared static field. All state is
 * static, and the lists are complete by the time the display runnable runs.
 */
package com.pridefen.mcu.debug.connections.pne;

import com.pridefen.bdmlib.HCS08;
import com.pridefen.bdmlib.PneException;
import com.pridefen.mcu.debug.connections.architectures.ARM;
import com.pridefen.mcu.debug.connections.architectures.Architecture;
import com.pridefen.mcu.debug.connections.architectures.CFV1;
import com.pridefen.mcu.debug.connections.architectures.CFV234;
import com.pridefen.mcu.debug.connections.architectures.DSC;
import com.pridefen.mcu.debug.connections.architectures.EPPC;
import com.pridefen.mcu.debug.connections.architectures.RS08;
import com.pridefen.mcu.debug.connections.architectures.S12Z;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.CycloneEthernet;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.CycloneSerial;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.CycloneUSB;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.HardwareInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.OpenSDA;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.ParallelPort;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.TracelinkEthernet;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.TracelinkUSB;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.USBMultilink;

import java.util.ArrayList;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.ui.PlatformUI;

public final class PneLibrary {
	
	/**
	 * True from class load until the first background enumeration finishes; each enumeration sets
	 * it true at the start and false only after the display runnable has returned.
	 */
	private static boolean IsLoading = true;
	private static String overrideIP;
	/**
	 * Native wrapper instance, created in Startup and dropped in Shutdown only when its library
	 * was loaded.
	 */
	private static HCS08 pne = null;
	/**
	 * Port names per probe type, filled by each successful enumeration; all are null before the
	 * first one and after a failed library load.
	 */
	private static ArrayList<String> parallelPortCablePorts;
	private static ArrayList<String> usbMultilinkPorts;
	private static ArrayList<String> cycloneProMaxSerialPorts;
	private static ArrayList<String> cycloneProMaxUSBPorts;
	private static ArrayList<String> cycloneProMaxEthernetPorts;
	private static ArrayList<String> traceLinkUSBPorts;
	private static ArrayList<String> traceLinkEthernetPorts;
	private static ArrayList<String> openSDAUSBPorts;
	/**
	 * Short descriptions per probe type, filled from the same enumeration as the matching port
	 * name list.
	 */
	private static ArrayList<String> parallelPortCableShortDesc;
	private static ArrayList<String> usbMultilinkShortDesc;
	private static ArrayList<String> cycloneProMaxSerialShortDesc;
	private static ArrayList<String> cycloneProMaxUSBShortDesc;
	private static ArrayList<String> cycloneProMaxEthernetShortDesc;
	private static ArrayList<String> traceLinkUSBShortDesc;
	private static ArrayList<String> traceLinkEthernetShortDesc;
	private static ArrayList<String> openSDAUSBShortDesc;
	/**
	 * Last array handed out by getPorts; it starts as a placeholder and becomes "DLL not loaded"
	 * when loading fails.
	 */
	private static String[] ports = new String[] { "Loading..." };
	/**
	 * Last array handed out by getShortDescs; it becomes an empty array when loading fails.
	 */
	private static String[] shortDescs = new String[] { "Loading..." };
	
	/**
	 * Asks the library how many ports of this type were enumerated, then fetches each descriptor
	 * by 1-based index: for 3 ports, i runs from 0 to 2 and indexes 1, 2 and 3 are requested. It
	 * needs the library loaded and an enumeration already done.
	 */
	private static ArrayList<String> getAvailableShortDescs(int portType) {
		ArrayList<String> portList = new ArrayList<String>();
		int numberOfPorts = pne.PEgetEnumeratedNumberOfPorts(portType);
		for (int i = 0; i < numberOfPorts; i++)
			portList.add(pne.PEgetPortDescriptorShort(portType, i+1));
		return portList;
	}
	
	/**
	 * Creates the wrapper once and then loads its native library if that is not loaded yet. A
	 * failure at either step is only logged, so callers must check isLibraryLoaded afterwards.
	 */
	private static void Startup() {
		if (pne == null) {
			try {
				pne = new HCS08();
			} catch (UnsatisfiedLinkError e) {
				pne = null;
				DebugPlugin.log(e);
			} catch (Exception e) {
				pne = null;
				DebugPlugin.log(e);
			}
		}
		
		if (pne != null && !isLibraryLoaded()) {
			try {
				pne.loadPEConnectionDLL();
			} catch (UnsatisfiedLinkError e) {
				DebugPlugin.log(e);
			} catch (PneException e) {
				DebugPlugin.log(e);
			}
		}
	}
	
	/**
	 * Reports the wrapper's own loaded flag, and false when there is no wrapper.
	 */
	private static boolean isLibraryLoaded() {
		if (pne != null) return pne.peInternalDllLoaded;
		return false;
	}
	
	/**
	 * If the wrapper exists but its library never loaded, it is kept and reused by the next
	 * Startup.
	 */
	private static void Shutdown() {
		if(isLibraryLoaded()) {
			pne.unloadPEConnectionDLL();
			pne = null;
		}
	}
	
	/**
	 * The checks are independent ifs rather than else-ifs, so every matching type applies its
	 * settings in this order. RS08 and CFV1 use the HCS08 settings. An architecture matching none
	 * of the types applies nothing.
	 */
	private static void setPEConnectionSettings(Architecture architecture) { 
		// apply the connection settings matching the architecture
        if (architecture instanceof com.pridefen.mcu.debug.connections.architectures.HCS08) {
        	pne.setHCS08PEConnectionSettings();
        }
        if (architecture instanceof RS08) {
        	pne.setHCS08PEConnectionSettings();
        }
        if (architecture instanceof S12Z) {
        	pne.setS12ZPEConnectionSettings();
        }
        if (architecture instanceof CFV1) {
        	pne.setHCS08PEConnectionSettings();
        }
        if (architecture instanceof CFV234) {
        	pne.setCFPEConnectionSettings();
        }
        if (architecture instanceof ARM) {
        	pne.setArmPEConnectionSettings();
        }
        if (architecture instanceof EPPC) {
        	pne.setEppcPEConnectionSettings();
        }
        if (architecture instanceof DSC) {
        	pne.setDscPEConnectionSettings();
        }    
	}

	/**
	 * For the matching interface type with a non-null cache, this copies the list into a new
	 * array, stores it in ports and returns it; two cached entries give a two-element array. When
	 * nothing matches, the previous contents of ports are returned unchanged, such as "Loading..."
	 * or "DLL not loaded".
	 */
	public static String[] getPorts(HardwareInterface hardwareInterface) {
		if (hardwareInterface instanceof ParallelPort && parallelPortCablePorts != null) {
			ports = new String[parallelPortCablePorts.size()];
			for (int i = 0; i < ports.length; i++)
				ports[i] = parallelPortCablePorts.get(i);
		}
		if (hardwareInterface instanceof USBMultilink && usbMultilinkPorts != null) {
			ports = new String[usbMultilinkPorts.size()];
			for (int i = 0; i < ports.length; i++)
				ports[i] = usbMultilinkPorts.get(i);
		}
		if (hardwareInterface instanceof CycloneSerial && cycloneProMaxSerialPorts != null) {
			ports = new String[cycloneProMaxSerialPorts.size()];
			for (int i = 0; i < ports.length; i++)
				ports[i] = cycloneProMaxSerialPorts.get(i);
		}
		if (hardwareInterface instanceof CycloneUSB && cycloneProMaxUSBPorts != null) {
			ports = new String[cycloneProMaxUSBPorts.size()];
			for (int i = 0; i < ports.length; i++)
				ports[i] = cycloneProMaxUSBPorts.get(i);
		}
		if (hardwareInterface instanceof CycloneEthernet && cycloneProMaxEthernetPorts != null) {
			ports = new String[cycloneProMaxEthernetPorts.size()];
			for (int i = 0; i < ports.length; i++)
				ports[i] = cycloneProMaxEthernetPorts.get(i);
		}
		if (hardwareInterface instanceof TracelinkUSB && traceLinkUSBPorts != null) {
			ports = new String[traceLinkUSBPorts.size()];
			for (int i = 0; i < ports.length; i++)
				ports[i] = traceLinkUSBPorts.get(i);
		}
		if (hardwareInterface instanceof TracelinkEthernet && traceLinkEthernetPorts != null) {
			ports = new String[traceLinkEthernetPorts.size()];
			for (int i = 0; i < ports.length; i++)
				ports[i] = traceLinkEthernetPorts.get(i);
		}
		if (hardwareInterface instanceof OpenSDA && openSDAUSBPorts != null) {
			ports = new String[openSDAUSBPorts.size()];
			for (int i = 0; i < ports.length; i++)
				ports[i] = openSDAUSBPorts.get(i);
		}
		return ports;
	}
	
	/**
	 * Works like getPorts over the short description lists. After a failed load it returns the
	 * empty array, or an earlier array when no cache matches.
	 */
	public static String[] getShortDescs(HardwareInterface hardwareInterface) {
		if (hardwareInterface instanceof ParallelPort && parallelPortCableShortDesc != null) {
			shortDescs = new String[parallelPortCableShortDesc.size()];
			for (int i = 0; i < shortDescs.length; i++)
				shortDescs[i] = parallelPortCableShortDesc.get(i);
		}
		if (hardwareInterface instanceof USBMultilink && usbMultilinkShortDesc != null) {
			shortDescs = new String[usbMultilinkShortDesc.size()];
			for (int i = 0; i < shortDescs.length; i++)
				shortDescs[i] = usbMultilinkShortDesc.get(i);
		}
		if (hardwareInterface instanceof CycloneSerial && cycloneProMaxSerialShortDesc != null) {
			shortDescs = new String[cycloneProMaxSerialShortDesc.size()];
			for (int i = 0; i < shortDescs.length; i++)
				shortDescs[i] = cycloneProMaxSerialShortDesc.get(i);
		}
		if (hardwareInterface instanceof CycloneUSB && cycloneProMaxUSBShortDesc != null) {
			shortDescs = new String[cycloneProMaxUSBShortDesc.size()];
			for (int i = 0; i < shortDescs.length; i++)
				shortDescs[i] = cycloneProMaxUSBShortDesc.get(i);
		}
		if (hardwareInterface instanceof CycloneEthernet && cycloneProMaxEthernetShortDesc != null) {
			shortDescs = new String[cycloneProMaxEthernetShortDesc.size()];
			for (int i = 0; i < shortDescs.length; i++)
				shortDescs[i] = cycloneProMaxEthernetShortDesc.get(i);
		}
		if (hardwareInterface instanceof TracelinkUSB && traceLinkUSBShortDesc != null) {
			shortDescs = new String[traceLinkUSBShortDesc.size()];
			for (int i = 0; i < shortDescs.length; i++)
				shortDescs[i] = traceLinkUSBShortDesc.get(i);
		}
		if (hardwareInterface instanceof TracelinkEthernet && traceLinkEthernetShortDesc != null) {
			shortDescs = new String[traceLinkEthernetShortDesc.size()];
			for (int i = 0; i < shortDescs.length; i++)
				shortDescs[i] = traceLinkEthernetShortDesc.get(i);
		}
		if (hardwareInterface instanceof OpenSDA && openSDAUSBShortDesc != null) {
			shortDescs = new String[openSDAUSBShortDesc.size()];
			for (int i = 0; i < shortDescs.length; i++)
				shortDescs[i] = openSDAUSBShortDesc.get(i);
		}
		return shortDescs;
	}
	
	/**
	 * The placeholder literals below are deliberately not externalized.
	 */
	@SuppressWarnings("nls")
	public static void reEnumerateAllPortTypes(final Architecture architecture, final String networkCardIP, final Runnable displayRunnable) {
		Runnable runnable = new Runnable() {
			public void run() {
				IsLoading = true;
				PneLibrary.Startup();
				// Nulling every cache makes later getPorts and getShortDescs calls return the "DLL
				// not loaded" and empty arrays set here.
				if (!PneLibrary.isLibraryLoaded()) {
					ports = new String[] { "DLL not loaded" };
					shortDescs = new String[0];
					parallelPortCablePorts = null;
					usbMultilinkPorts = null;
					cycloneProMaxSerialPorts = null;
					cycloneProMaxUSBPorts = null;
					cycloneProMaxEthernetPorts = null;
					traceLinkUSBPorts = null;
					traceLinkEthernetPorts = null;
					openSDAUSBPorts = null;
					parallelPortCableShortDesc = null;
					usbMultilinkShortDesc = null;
					cycloneProMaxSerialShortDesc = null;
					cycloneProMaxUSBShortDesc = null;
					cycloneProMaxEthernetShortDesc = null;
					traceLinkUSBShortDesc = null;
					traceLinkEthernetShortDesc = null;
					openSDAUSBShortDesc = null;
				}
				else {
					// The placeholder is visible to getPorts calls for types whose cache is still
					// null while enumeration runs.
					ports = new String[] { "Loading..." };
					setPEConnectionSettings(architecture);
					// The settings and IP override are applied before re-enumeration so that the
					// scan runs with them.
					pne.PESetNetworkCardIpAddressOverride(
							networkCardIP);
					pne.PEreEnumerateAllPortTypes();
					// Each list is replaced wholesale rather than cleared, so an array already
					// handed out by getPorts is not affected.
					parallelPortCablePorts = pne.getAvailablePorts(pne.PortType_ParallelPortCable);
					usbMultilinkPorts = pne.getAvailablePorts(pne.PortType_USBMultilink);
					cycloneProMaxSerialPorts = pne.getAvailablePorts(pne.PortType_CycloneProMaxSerial);
					cycloneProMaxUSBPorts = pne.getAvailablePorts(pne.PortType_CycloneProMaxUSB);
					cycloneProMaxEthernetPorts = pne.getAvailablePorts(pne.PortType_CycloneProMaxEthernet);
					traceLinkUSBPorts = pne.getAvailablePorts(pne.PortType_TraceLinkUSB);
					traceLinkEthernetPorts = pne.getAvailablePorts(pne.PortType_TraceLinkEthernet);
					openSDAUSBPorts = pne.getAvailablePorts(pne.PortType_OpenSDAUSB);
					
					// The descriptions are read after all port lists, from the same enumeration,
					// using the 1-based lookup in getAvailableShortDescs.
					parallelPortCableShortDesc = getAvailableShortDescs(pne.PortType_ParallelPortCable);
					usbMultilinkShortDesc = getAvailableShortDescs(pne.PortType_USBMultilink);
					cycloneProMaxSerialShortDesc = getAvailableShortDescs(pne.PortType_CycloneProMaxSerial);
					cycloneProMaxUSBShortDesc = getAvailableShortDescs(pne.PortType_CycloneProMaxUSB);
					cycloneProMaxEthernetShortDesc = getAvailableShortDescs(pne.PortType_CycloneProMaxEthernet);
					traceLinkUSBShortDesc = getAvailableShortDescs(pne.PortType_TraceLinkUSB);
					traceLinkEthernetShortDesc = getAvailableShortDescs(pne.PortType_TraceLinkEthernet);
					openSDAUSBShortDesc = getAvailableShortDescs(pne.PortType_OpenSDAUSB);
				}		
				// The library is unloaded after every enumeration, so each call loads it again
				// through Startup.
				PneLibrary.Shutdown();
				
				// syncExec blocks this thread until displayRunnable finishes on the UI thread, so
				// IsLoading still reads true while that runnable runs. This step requires a
				// running workbench.
				PlatformUI.getWorkbench().getDisplay().syncExec(displayRunnable);
				
				IsLoading = false;
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}
	
	/**
	 * A method may share the static field's name; this returns the flag written by the enumeration
	 * thread.
	 */
	public static boolean IsLoading() {
		return IsLoading;
	}

}
