// Stand-in for the host IDE's factory interface of physical connection panels (the host cannot be
// had); the host calls it once for each panel it shows.
package com.freescale.cdt.debug.cw.core.ui.publicintf;

import org.eclipse.swt.widgets.Composite;

public interface IPhysicalConnectionPanelFactory {

	AbstractPhysicalConnectionPanel createComposite(ISettingsListener listener, Composite parent, int swtstyle, String protocolPlugin, String connectionTypeId);
}
