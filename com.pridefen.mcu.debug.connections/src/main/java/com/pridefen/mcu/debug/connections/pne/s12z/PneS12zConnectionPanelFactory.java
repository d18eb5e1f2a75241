/*
 * Creates the S12Z P&E connection panel each time the framework asks this factory for one, passing
 * every argument straight to the constructor.
 */
package com.pridefen.mcu.debug.connections.pne.s12z;

import com.freescale.cdt.debug.cw.core.ui.publicintf.AbstractPhysicalConnectionPanel;
import com.freescale.cdt.debug.cw.core.ui.publicintf.IPhysicalConnectionPanelFactory;
import com.freescale.cdt.debug.cw.core.ui.publicintf.ISettingsListener;

import org.eclipse.swt.widgets.Composite;

public class PneS12zConnectionPanelFactory implements IPhysicalConnectionPanelFactory
{
    @Override
    public AbstractPhysicalConnectionPanel createComposite(ISettingsListener listener, Composite parent, int swtstyle, String protocolPlugin, String connectionTypeId)
    {
        return new PneS12zConnectionPanel(listener, parent, swtstyle, protocolPlugin, connectionTypeId);
    }
}
