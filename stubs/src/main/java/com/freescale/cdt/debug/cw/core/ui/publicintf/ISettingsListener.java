// Stand-in for the host IDE's listener of a panel's settings (the host cannot be had). The plug-in
// only keeps the listener it is given and calls none of its members, so none are declared.
package com.freescale.cdt.debug.cw.core.ui.publicintf;

public interface ISettingsListener {
}
