// Stand-in for the host IDE's exception of a settings save that failed (the host cannot be had).
package com.freescale.cdt.debug.cw.core.ui.settings;

public class PrefException extends Exception {

	private static final long serialVersionUID = 1L;
}
