/*
 * Settings panel for DSC targets. It gives PneConnectionPanel a DSC architecture object and the
 * DSC attribute base name, so the base class loads and saves under that prefix. It also supplies
 * the DSC GDI wrapper library and its open argument.
 */
package com.pridefen.mcu.debug.connections.pne.dsc;

import com.freescale.cdt.debug.cw.core.ui.publicintf.ISettingsListener;
import com.freescale.cdt.debug.cw.core.ui.settings.PrefException;
import com.pridefen.mcu.debug.connections.architectures.DSC;
import com.pridefen.mcu.debug.connections.pne.PneConfig;
import com.pridefen.mcu.debug.connections.pne.PneConnectionPanel;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Composite;

public class PneDscConnectionPanel extends PneConnectionPanel
{
	/**
	 * Prefix that starts every attribute key used by pneHeader, loadSettings and saveSettings.
	 */
	final static private String BaseAttributeName 	= PneConfig.PneDscConnectionPanel_BaseNameDsc;
	final static public String DscGdiWrapperLib 	= PneConfig.PneDscConnectionPanel_DscGdiWrapper;

	public PneDscConnectionPanel(ISettingsListener listener, Composite parent, int swtstyle, String protocolPlugin, String connectionTypeId)
	{
		super(listener, parent, swtstyle, connectionTypeId, new DSC());
	}

	@Override
	protected String pneHeader(String section) 
	{
		// No separator is inserted: section "X" becomes the base name directly followed by "X".
		return BaseAttributeName + section;
	}
	
	@Override
    public void loadSettings(ILaunchConfiguration config)
    {
		// Passes this panel's prefix to the base overload; the save path uses the same one, so
		// values round-trip.
		super.loadSettings(config, BaseAttributeName);
    }

    public void saveSettings(ILaunchConfigurationWorkingCopy config) throws PrefException 
    {
    	super.saveSettings(config, BaseAttributeName);
    }

	public String GetGdiLibrary()
	{
		return DscGdiWrapperLib;
	}

	public String[] GetGdiOpenCmdLineArgs()
	{
		// Builds a new one-element array on each call, so a caller that changes it does not affect
		// later calls.
		String[] argv = { "dsc_icd" };
		return argv;
	}
}
