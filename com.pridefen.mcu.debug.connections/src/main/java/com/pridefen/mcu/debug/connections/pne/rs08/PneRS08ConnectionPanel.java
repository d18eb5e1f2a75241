/*
 * Supplies the RS08 variant of the P&E connection panel. It passes a new RS08 architecture to
 * PneConnectionPanel and prefixes all of its settings keys with an RS08 base name.
 */
package com.pridefen.mcu.debug.connections.pne.rs08;

import com.freescale.cdt.debug.cw.core.ui.publicintf.ISettingsListener;
import com.freescale.cdt.debug.cw.core.ui.settings.PrefException;
import com.pridefen.mcu.debug.connections.architectures.RS08;
import com.pridefen.mcu.debug.connections.pne.PneConfig;
import com.pridefen.mcu.debug.connections.pne.PneConnectionPanel;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Composite;

public class PneRS08ConnectionPanel extends PneConnectionPanel
{
    /**
     * Every key this panel loads or saves starts with this value, which keeps its entries apart
     * from the other panels' entries in the same configuration.
     */
    private static final String BaseAttributeName =
            PneConfig.PneRS08ConnectionPanel_BaseNameRs08;
    

    public PneRS08ConnectionPanel(ISettingsListener listener, Composite parent, int swtstyle, String protocolPlugin, String connectionTypeId)
    {
        // The superclass receives the connection type id and the architecture; protocolPlugin
        // stops here.
        super(listener, parent, swtstyle, connectionTypeId, new RS08());
    }
    
    @Override
    protected String pneHeader(String section)
    {
        // Plain concatenation: the result is the base name followed directly by section.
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
        // Same inherited library as the HCS08 panel; only the open argument tells the two apart.
        return Hc08GdiWrapperLib;
    }
    
    @Override
    public String[] GetGdiOpenCmdLineArgs()
    {
        // Define the parameters
        String[] theParams = new String[1];
        
        // Single open argument for the GDI library.
        theParams[0] = "rs08_icd";
        
        // Return the parameters
        return theParams;
    }
}
