// Stand-in for the host IDE's interface through which a panel names the debugger library that the
// host opens when a debug session starts (the host cannot be had).
package com.freescale.cdt.debug.cw.mcu.common.publicintf;

public interface ICWGdiInitializationData {

	String GetGdiLibrary();

	String[] GetGdiOpenCmdLineArgs();

	String GetConfigFile();
}
