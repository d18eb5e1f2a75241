// Stand-in for the host IDE's interface that gives the data block handed to the debugger when a
// session starts (the host cannot be had).
package com.freescale.cdt.debug.cw.core.ui.publicintf;

import org.eclipse.debug.core.ILaunchConfiguration;

public interface ICustomPhysicalConnectionPrefsBlockProvider {

	byte[] getPrefsDataBlock(ILaunchConfiguration configuration);
}
