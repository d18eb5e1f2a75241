/*
 * Builds CFv2/3/4 connection panels for the physical-connection UI. Each call to createComposite
 * returns a new PneCfV234ConnectionPanel.
 */
package com.pridefen.mcu.debug.connections.pne.cfv234;

import com.freescale.cdt.debug.cw.core.ui.publicintf.AbstractPhysicalConnectionPanel;
import com.freescale.cdt.debug.cw.core.ui.publicintf.IPhysicalConnectionPanelFactory;
import com.freescale.cdt.debug.cw.core.ui.publicintf.ISettingsListener;

import org.eclipse.swt.widgets.Composite;

public class PneCfv234ConnectionPanelFactory implements IPhysicalConnectionPanelFactory {
    
    public AbstractPhysicalConnectionPanel createComposite(ISettingsListener listener, Composite parent, int swtstyle, String protocolPlugin, String connectionTypeId)
    {
        // Hands every argument to the panel constructor unchanged.
        return new PneCfV234ConnectionPanel(listener, parent, swtstyle, protocolPlugin, connectionTypeId);
    }
}
