/*
 * One USB entry covering three probe variants (Multilink, Multilink FX and embedded OSBDM/OSJTAG),
 * each an inner InterfaceType with its own shift clock table and LCF header. Only FX supplies
 * power settings. The constructor builds the three variants once, sets ports 21–39 and picks an
 * interface ID from the architecture. The outer class passes false for shift frequency and does
 * not implement ShiftFrequencyInterface, so frequency settings come from a variant. Callers get a
 * variant from getInterfaceType by matching text in the probe name, or list all of them with
 * getInterfaceTypes.
 */
package com.pridefen.mcu.debug.connections.hardwareinterfaces;

import com.pridefen.mcu.debug.connections.architectures.ARM;
import com.pridefen.mcu.debug.connections.architectures.Architecture;
import com.pridefen.mcu.debug.connections.architectures.CFV1;
import com.pridefen.mcu.debug.connections.architectures.CFV234;
import com.pridefen.mcu.debug.connections.architectures.DSC;
import com.pridefen.mcu.debug.connections.architectures.EPPC;
import com.pridefen.mcu.debug.connections.architectures.HCS08;
import com.pridefen.mcu.debug.connections.architectures.RS08;
import com.pridefen.mcu.debug.connections.architectures.S12Z;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.MultiTypeInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.PowerInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.ShiftFrequencyInterface;
import com.pridefen.mcu.debug.connections.hardwareinterfaces.factory.USBInterface;

import java.util.LinkedHashMap;

public class USBMultilink  extends HardwareInterface implements USBInterface, MultiTypeInterface {

    private Architecture architecture;
    private MultilinkFx multilinkfx;
    private Multilink multilink;
    private OsbdmOsjtag osbdmOsjtag;
    private InterfaceType[] interfaceTypes;
     


    public USBMultilink(Architecture architecture) 
    {
        super(architecture, false /*hasShiftFrequency*/);
        this.architecture = architecture;  
       // multilinkfx type is dependent on mcu core
       multilinkfx = new MultilinkFx(architecture);
       multilink = new Multilink();
       osbdmOsjtag = new OsbdmOsjtag();
       // getInterfaceTypes returns the variants in this order.
       interfaceTypes = new InterfaceType[] {multilink, multilinkfx, osbdmOsjtag};
        
        name="USB Multilink, USB Multilink FX, Embedded OSBDM/OSJTAG - USB Port"; 
        undetectedPortMsg = USBInterface.UNDETECTED_MESSAGE;
        hasSWD = false;  
        requiresSWDAdapter = false; 

        portMin=21;
        portMax=39;

        // These are separate ifs, not else-if, so if one architecture object matched several
        // checks the last match would set interfaceID. An architecture matching none keeps the
        // inherited value.
        if (architecture instanceof HCS08) {
        	interfaceID = 1;
        }
        if(architecture instanceof RS08) {
        	interfaceID = 0;
        }
        // Only CFV1 and CFV234 widen the port range to 1–100.
        if (architecture instanceof CFV1) {
            interfaceID=3;
            portMin=1;
            portMax=100;
        }
        if (architecture instanceof S12Z) {  
           interfaceID=0;
        }
        
        // ARM is the only case that turns SWD on, and it still needs no adapter.
        if (architecture instanceof ARM) {
            interfaceID=1;
            hasSWD=true;
        }
        
        if (architecture instanceof CFV234) {
            interfaceID=3;
            portMin=1;
            portMax=100;
        }

        if (architecture instanceof DSC) {
            interfaceID=0;
        }
        if (architecture instanceof EPPC) {
            interfaceID=1;
        }
    }
    
    

    /**
     * Multilink, Multilink FX and OSBDM/OSJTAG are distinguished from each other by the name
     * of the interface.
     * @param interfaceName
     * @return the matching interface type
     */
    public InterfaceType getInterfaceType(String interfaceName) {
       // Matching ignores case, and "fx" is tested first, so a name containing both "fx" and
       // "osjtag" maps to FX. Any other name, including an empty one, falls back to plain
       // Multilink. A null name throws NullPointerException at toLowerCase.
       if(interfaceName.toLowerCase().contains("fx"))
           return multilinkfx;
       if(interfaceName.toLowerCase().contains("osbdm") || interfaceName.toLowerCase().contains("osjtag"))
           return osbdmOsjtag;
       return multilink;
    }   
    
    /**
     * <p>getInterfaceTypes.</p>
     *
     * @return an array of {@link InterfaceType} objects.
     */
    public InterfaceType[] getInterfaceTypes() {
        // Returns the internal array itself, so a caller that changes an element changes what
        // later calls see.
        return interfaceTypes;
    }   
    
  
    
   
    private class Multilink  extends InterfaceType implements ShiftFrequencyInterface  {
   	 protected String [] shiftFrequencies = null;
   	 private final int DEFAULT_FREQ = 0;
     private final String LCF_HEADER = "STARTUP_FREQ_NORMAL";
      @Override
      public int getDefaultFrequency() {return DEFAULT_FREQ;} 
      @Override
      public String getLCFHeader() {return LCF_HEADER;}
      @Override
          public String [] getShiftFrequencies() {
              int i;
              // Rebuilt on every call and stored in the field, replacing the previous array.
              shiftFrequencies = new String[32];
     
              for (i = 0; i <= 31; i++)
                  {
                      // 1/(1+i) MHz: i=0 gives 1.00, i=1 gives 0.50, and i=31 gives 1/32, shown as
                      // 0.03.
                      shiftFrequencies[i] = String.format(" (%d) : SHIFT CLOCK FREQ = %.2f MHz", i, ((1.0f) / (1.0f + (1 * i))));
                  }
     
              return shiftFrequencies;
          }
   }
   
    private  class MultilinkFx  extends InterfaceType implements PowerInterface, ShiftFrequencyInterface  {
       protected String [] shiftFrequencies = null;
       /**
        * The constructor always overwrites this initial value.
        */
       private  int defaultFreq = 4;
       private final String LCF_HEADER = "STARTUP_FREQ_FX";
        
       private MultilinkFx(Architecture architecture) {
           if(architecture instanceof DSC)
               defaultFreq = 22;
           else
               defaultFreq = 4;
       }
       
       @Override
       public int getDefaultFrequency() {return defaultFreq;}
       @Override
       public String getLCFHeader() {return LCF_HEADER;}
       
       @Override
           public String [] getShiftFrequencies() {
               int i;
               shiftFrequencies = new String[32];
      
               for (i = 0; i <= 31; i++)
                   {
                       // 50/(2+2i) MHz: i=0 gives 25.00. The default i=4 gives 5.00, and the DSC
                       // default i=22 gives 50/46, shown as 1.09.
                       shiftFrequencies[i] = String.format(" (%d) : SHIFT CLOCK FREQ = %.2f MHz", i, ((50.0f) / (2.0f + (2 * i))));
                   }
      
               return shiftFrequencies;
           }
    
       
       
       @Override
       public int getDefaultPowerUpDelay() {
           return 1000;
       }
       
     
       @Override
       public int getDefaultPowerDownDelay() {
           return 250;
       }
     
     
       @Override
       public boolean getDefaultPowerOffOnExit() {      
               return true;
       }
     
     
       @Override
       public boolean getDefaultProvidePower() {     
               return true;
       }
     
     
       @Override
       public int getDefaultPowerSelection() {        
               // Goes with getVoltages returning null, which PowerInterface defines as not showing
               // a power selection.
               return 0; // not applicable
       }
     
       @Override
       public String getPowerUpDelayLCFHeader() {
           return "STARTUP_Multilink_PowerUpDelay";
       }
     
     
       @Override
       public String getPowerDownDelayLCFHeader() {
           return "STARTUP_Multilink_PowerDownDelay";
       }
     
     
       @Override
       public String getProvidePowerLCFHeader() {
           // These last three headers are the same strings Tracelink uses. Only the two delay
           // headers are specific to Multilink.
           return "STARTUP_USE_CYCLONEPRO_RELAYS";
       }
     
     
       @Override
       public String getPowerOffOnExitLCFHeader() {
           return "STARTUP_CyclonePro_poweroffonexit";
       }
     
     
       @Override
       public String getPowerSelectionLCFHeader() {
           return "STARTUP_CyclonePro_currentvoltage";
       }
     
       /**
       * <p>getVoltages.</p>
       *
       * @return a {@link java.util.LinkedHashMap} object mapping selection index to voltage value
       */
       @Override
       public LinkedHashMap<Integer, String> getVoltages() {
           return null;
       }
    
    }
   

       /**
        * Offers a single fixed-frequency entry, so the default index 0 always selects it.
        */
       private class OsbdmOsjtag extends InterfaceType implements ShiftFrequencyInterface  {
    	 protected String [] shiftFrequencies = null;
    	 private final int DEFAULT_FREQ = 0;
         private final String LCF_HEADER = "STARTUP_FREQ_OSJTAG";
          @Override
          public int getDefaultFrequency() {return DEFAULT_FREQ;}             
          @Override
          public String getLCFHeader() {return LCF_HEADER;}
          @Override
          public String [] getShiftFrequencies() {
        	   // This local array shadows the field, which stays null.
        	   String [] shiftFrequencies = new String [1];
        	   shiftFrequencies [0] = "Fixed frequency";
               return shiftFrequencies;
          }
       }




}
