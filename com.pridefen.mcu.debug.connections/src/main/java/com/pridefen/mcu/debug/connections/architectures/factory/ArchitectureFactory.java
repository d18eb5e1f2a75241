/*
 * Contract for an architecture: the hardware interfaces it offers and how to find one by name or
 * by ID and port, a default interface, its feature flags, its device list and hardware link, and
 * how a device name and its file name come from a launch configuration.
 */
package com.pridefen.mcu.debug.connections.architectures.factory;

import com.pridefen.mcu.debug.connections.hardwareinterfaces.HardwareInterface;

import org.eclipse.debug.core.ILaunchConfiguration;

public interface ArchitectureFactory {
	
	public String[] getHardwareInterfaceNames();
	public HardwareInterface[] getHardwareInterfaces();
	public HardwareInterface getHardwareInterface(String interfaceName);
	public HardwareInterface getHardwareInterface(int interfaceID, int portNumber);
	public HardwareInterface getDefaultHardwareInterface();	
	public boolean hasSocketAdapter();	
	public boolean hasShiftFrequencySupport();
	public boolean canHaveTraceDependingOnInterface();	
	public boolean hasSWD();
	public boolean requiresFlashMassErase();
	public boolean hasSIBDCSupport();	
	public String getDeviceNameFromLCF(ILaunchConfiguration config);
	public String getAddFileName(String deviceName);	
	public String getName();
	public String getSupportedHardwareURL();
	public String[] getDeviceList();
}
