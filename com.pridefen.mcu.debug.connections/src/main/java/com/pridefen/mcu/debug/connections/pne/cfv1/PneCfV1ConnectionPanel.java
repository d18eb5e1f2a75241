/*
 * Settings panel for CFv1 targets. It gives PneConnectionPanel a CFV1 architecture object and the
 * CFv1 attribute base name, and the base class does the loading and saving under that prefix. It
 * names the CFv1 GDI wrapper library and passes no extra open arguments.
 */
package com.pridefen.mcu.debug.connections.pne.cfv1;

import com.freescale.cdt.debug.cw.core.ui.publicintf.ISettingsListener;
import com.freescale.cdt.debug.cw.core.ui.settings.PrefException;
import com.pridefen.mcu.debug.connections.architectures.CFV1;
import com.pridefen.mcu.debug.connections.pne.PneConfig;
import com.pridefen.mcu.debug.connections.pne.PneConnectionPanel;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Composite;

public class PneCfV1ConnectionPanel extends PneConnectionPanel
{
	/**
	 * Every key built by pneHeader and every load or save through this panel uses this prefix.
	 */
	final static private String BaseAttributeName 	= PneConfig.PneCfV1ConnectionPanel_BaseNameCFv1;
	final static public String CfGdiWrapperLib 		= PneConfig.PneCfV1ConnectionPanel_CFv1GdiWrapper;	
	
	public PneCfV1ConnectionPanel(ISettingsListener listener, Composite parent, int swtstyle, String protocolPlugin, String connectionTypeId)
	{
		super(listener, parent, swtstyle, connectionTypeId, new CFV1());
	}

	@Override
	protected String pneHeader(String section) {
		// No separator is added: the result is the base name with the section text appended
		// directly.
		return BaseAttributeName + section;
	}
	
	@Override
    public void loadSettings(ILaunchConfiguration config)
    {
		// Hands this panel's prefix to the two-argument base overload; saveSettings uses the same
		// prefix, so saved values are found again on load.
		super.loadSettings(config, BaseAttributeName);
    }

    public void saveSettings(ILaunchConfigurationWorkingCopy config) throws PrefException 
    {
    	super.saveSettings(config, BaseAttributeName);
    }

	public String GetGdiLibrary()
	{
		return CfGdiWrapperLib;
	}

	public String[] GetGdiOpenCmdLineArgs()
	{
		// Returns an empty array rather than null, so callers can loop over it without a check. A
		// new array is built on each call.
		String[] argv = {};
		return argv;
	}
}
