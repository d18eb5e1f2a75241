package com.pridefen.mcu.debug.connections.hardwareinterfaces.factory;

import java.util.LinkedHashMap;

public interface PowerInterface {

    /**
     * Each header names the startup setting in which the matching default value is stored.
     */
    public String getPowerUpDelayLCFHeader();

    public String getPowerDownDelayLCFHeader();

    public String getProvidePowerLCFHeader();

    public String getPowerOffOnExitLCFHeader();

    public String getPowerSelectionLCFHeader();

    public int getDefaultPowerUpDelay();

    public int getDefaultPowerDownDelay();

    public boolean getDefaultProvidePower();

    public boolean getDefaultPowerOffOnExit();

    /**
     * The value should be a key of getVoltages() when that map is non-null.
     */
    public int getDefaultPowerSelection();
    
    /**
    * A set of values to choose from for the power select. 
    * If this sequence is null, do not showPowerSelection
    *
    * @return a {@link java.util.LinkedHashMap} object mapping selection index to voltage value
    */
    public LinkedHashMap<Integer, String> getVoltages();

}
