package com.pridefen.mcu.debug.connections.hardwareinterfaces.factory;

public interface ShiftFrequencyInterface {

    /**
     * This is the default index into getShiftFrequencies().
     */
    int getDefaultFrequency();
    /**
     * This names the startup setting that stores the chosen shift frequency.
     */
    String getLCFHeader();
    /**
     * String[] must contain string of frequencies. A typical format:
     * 	" (0) : SHIFT CLOCK FREQ = 5 MHz"
     * @return
     */
    String [] getShiftFrequencies();
}
