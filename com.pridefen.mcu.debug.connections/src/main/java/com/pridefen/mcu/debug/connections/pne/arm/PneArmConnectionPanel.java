/*
 * Settings panel for ARM targets. It gives the shared PneConnectionPanel an ARM architecture
 * object and the ARM attribute base name, so loading and saving run in the base class under that
 * prefix. It also names the GDI wrapper library and the open arguments for ARM.
 */
package com.pridefen.mcu.debug.connections.pne.arm;

import com.freescale.cdt.debug.cw.core.ui.publicintf.ISettingsListener;
import com.freescale.cdt.debug.cw.core.ui.settings.PrefException;
import com.pridefen.mcu.debug.connections.architectures.ARM;
import com.pridefen.mcu.debug.connections.pne.PneConfig;
import com.pridefen.mcu.debug.connections.pne.PneConnectionPanel;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Composite;

public class PneArmConnectionPanel extends PneConnectionPanel
{
	/**
	 * Prefix that pneHeader and both settings methods use, so every attribute key this panel
	 * touches starts with it.
	 */
	final static private String BaseAttributeName 	= PneConfig.PneArmConnectionPanel_BaseNameArm;
	final static public String ArmGdiWrapperLib 	= PneConfig.PneArmConnectionPanel_ArmGdiWrapper;

	public PneArmConnectionPanel(ISettingsListener listener, Composite parent, int swtstyle, String protocolPlugin, String connectionTypeId)
	{
		super(listener, parent, swtstyle, connectionTypeId, new ARM());
	}

	@Override
	protected String pneHeader(String section) 
	{
		// Plain concatenation with no separator: section "X" yields BaseAttributeName immediately
		// followed by "X".
		return BaseAttributeName + section;
	}
	
	@Override
    public void loadSettings(ILaunchConfiguration config)
    {
		// Load and save pass the same prefix, so values saved here are read back under the same
		// keys.
		super.loadSettings(config, BaseAttributeName);
    }

    public void saveSettings(ILaunchConfigurationWorkingCopy config) throws PrefException 
    {
    	super.saveSettings(config, BaseAttributeName);
    }

	public String GetGdiLibrary()
	{
		return ArmGdiWrapperLib;
	}

	public String[] GetGdiOpenCmdLineArgs()
	{
		// Builds a new one-element array on each call, so a caller that edits it does not change
		// later results.
		String[] argv = { "arm_icd" };
		return argv;
	}
}
