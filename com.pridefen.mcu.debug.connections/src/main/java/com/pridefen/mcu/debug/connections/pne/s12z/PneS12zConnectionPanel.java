/*
 * Supplies the S12Z variant of the P&E connection panel. It gives an S12Z architecture to
 * PneConnectionPanel, prefixes its settings keys with an S12Z base name, and names its own GDI
 * wrapper library instead of the inherited one.
 */
package com.pridefen.mcu.debug.connections.pne.s12z;

import com.freescale.cdt.debug.cw.core.ui.publicintf.ISettingsListener;
import com.freescale.cdt.debug.cw.core.ui.settings.PrefException;
import com.pridefen.mcu.debug.connections.architectures.S12Z;
import com.pridefen.mcu.debug.connections.pne.PneConfig;
import com.pridefen.mcu.debug.connections.pne.PneConnectionPanel;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Composite;

public class PneS12zConnectionPanel extends PneConnectionPanel
{
    /**
     * Prefix for every launch-configuration key this panel stores.
     */
    private static final String BaseAttributeName =
            PneConfig.PneS12zConnectionPanel_BaseNameS12z;
    /**
     * Library name for this panel, returned by GetGdiLibrary in place of the inherited
     * Hc08GdiWrapperLib used by the HCS08 and RS08 panels.
     */
    private static final String S12zGdiWrapperLib =
            PneConfig.PneS12zConnectionPanel_S12zGdiWrapper;
    

    public PneS12zConnectionPanel(ISettingsListener listener, Composite parent, int swtstyle, String protocolPlugin, String connectionTypeId)
    {
        // protocolPlugin is accepted but not forwarded.
        super(listener, parent, swtstyle, connectionTypeId, new S12Z());
    }
    
    @Override
    protected String pneHeader(String section)
    {
        // Builds a key by appending section directly to the base name.
        return BaseAttributeName + section;
    }
    
    @Override
    public void loadSettings(ILaunchConfiguration config)
    {
        super.loadSettings(config, BaseAttributeName);
    }
    
    @Override
    public void saveSettings(ILaunchConfigurationWorkingCopy config) throws PrefException
    {
        super.saveSettings(config, BaseAttributeName);
    }
    
    @Override
    public String GetGdiLibrary()
    {
        return S12zGdiWrapperLib;
    }
    
    @Override
    public String[] GetGdiOpenCmdLineArgs()
    {
        // Define the parameters
        String[] theParams = new String[0];
        
        // Return the parameters
        return theParams;
    }
}
