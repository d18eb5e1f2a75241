/*
 * Settings panel for CFv2/3/4 targets. It gives PneConnectionPanel a CFV234 architecture object
 * and the CFv234 attribute base name for loading and saving. Unlike its sibling panels, it also
 * stores one extra flag after each save.
 */
package com.pridefen.mcu.debug.connections.pne.cfv234;

import com.freescale.cdt.debug.cw.core.ui.publicintf.ISettingsListener;
import com.freescale.cdt.debug.cw.core.ui.settings.PrefException;
import com.pridefen.mcu.debug.connections.architectures.CFV234;
import com.pridefen.mcu.debug.connections.pne.PneConfig;
import com.pridefen.mcu.debug.connections.pne.PneConnectionPanel;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Composite;

public class PneCfV234ConnectionPanel extends PneConnectionPanel
{
	/**
	 * Prefix for every attribute key this panel builds or hands to the base load and save.
	 */
	final static private String BaseAttributeName 	= PneConfig.PneCfV234ConnectionPanel_BaseNameCFv234;
	final static public String CfGdiWrapperLib 		= PneConfig.PneCfV234ConnectionPanel_CFv234GdiWrapper;	
	
	public PneCfV234ConnectionPanel(ISettingsListener listener, Composite parent, int swtstyle, String protocolPlugin, String connectionTypeId)
	{
		super(listener, parent, swtstyle, connectionTypeId, new CFV234());
	}

	@Override
	protected String pneHeader(String section) 
	{
		// Direct concatenation, so the flag key written in saveSettings is the base name followed
		// by "STARTUP_USE_BDM_INTERFACE_FOR_FREEZE_DETECTION".
		return BaseAttributeName + section;
	}
	
	@Override
    public void loadSettings(ILaunchConfiguration config)
    {
		// Uses the same prefix as saveSettings, so stored values are read back under matching
		// keys.
		super.loadSettings(config, BaseAttributeName);
    }

    public void saveSettings(ILaunchConfigurationWorkingCopy config) throws PrefException 
    {
    	super.saveSettings(config, BaseAttributeName);
    	
	    //
	    // Do BDM freeze detection?
	    //
    	config.setAttribute(pneHeader("STARTUP_USE_BDM_INTERFACE_FOR_FREEZE_DETECTION"), false);
    }

	public String GetGdiLibrary()
	{
		return CfGdiWrapperLib;
	}

	public String[] GetGdiOpenCmdLineArgs()
	{
		// Returns an empty array rather than null, and a new one on each call.
		String[] argv = {};
		return argv;
	}
}
