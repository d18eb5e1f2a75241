/*
 * Creates the HCS08 P&E connection panel each time the framework asks this factory for one,
 * passing every argument straight to the panel constructor.
 */
package com.pridefen.mcu.debug.connections.pne.hcs08;

import com.freescale.cdt.debug.cw.core.ui.publicintf.AbstractPhysicalConnectionPanel;
import com.freescale.cdt.debug.cw.core.ui.publicintf.IPhysicalConnectionPanelFactory;
import com.freescale.cdt.debug.cw.core.ui.publicintf.ISettingsListener;

import org.eclipse.swt.widgets.Composite;

public class PneHCS08ConnectionPanelFactory implements IPhysicalConnectionPanelFactory
{
    @Override
    public AbstractPhysicalConnectionPanel createComposite(ISettingsListener listener, Composite parent, int swtstyle, String protocolPlugin, String connectionTypeId)
    {
        return new PneHCS08ConnectionPanel(listener, parent, swtstyle, protocolPlugin, connectionTypeId);
    }
}
