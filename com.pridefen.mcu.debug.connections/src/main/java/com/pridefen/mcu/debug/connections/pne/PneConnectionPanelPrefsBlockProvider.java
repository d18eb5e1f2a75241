/*
 * Builds the byte block that describes a PNE connection for one launch configuration. The block
 * starts with the ASCII marker "PNE". In simulator mode the configuration's name follows.
 * Otherwise a prefix attribute follows, then the port and interface values stored under keys built
 * from that prefix. The pieces are concatenated with no separators or length fields. If reading an
 * attribute fails, the error is logged and the bytes written so far are returned.
 */
package com.pridefen.mcu.debug.connections.pne;

import com.freescale.cdt.debug.cw.core.ui.publicintf.ICustomPhysicalConnectionPrefsBlockProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;

public class PneConnectionPanelPrefsBlockProvider implements ICustomPhysicalConnectionPrefsBlockProvider {

    /**
     * Launch attribute keys: the physical connection prefix, the program name and the shadowed
     * simulator preference.
     */
    public static String GET_PREFIX_PHY_ATTRIBUTE = "com.freescale.cdt.debug.cw.core.settings.GdiConnection.Common.PhysicalConnectionAttributeBase"; //$NON-NLS-1$
    public static String GET_TARGET_NAME = "org.eclipse.cdt.launch.PROGRAM_NAME"; //$NON-NLS-1$
    public static String GET_SIMULATOR = "com.freescale.cdt.debug.cw.CW_SHADOWED_PREF.Embedded Initialization.simulator"; //$NON-NLS-1$
    /**
     * Suffixes appended to the physical connection prefix to form the full attribute keys.
     */
    public static String PNE_INTERFACE_ATTR_NAME  = "STARTUP_interface_selection";//$NON-NLS-1$
    public static String PNE_PORT_ATTR_NAME = "STARTUP_PORT";//$NON-NLS-1$

    @Override
    public byte[] getPrefsDataBlock(ILaunchConfiguration configuration) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            String stringToBeWritten = "PNE"; //$NON-NLS-1$
            // getBytes() with no argument encodes with the platform default charset, as do the
            // other writes below.
            bytes.write(stringToBeWritten.getBytes());

            // Pull out the launch properties we use
            String simulator = configuration.getAttribute(GET_SIMULATOR, ""); //$NON-NLS-1$

            
            // A non-empty simulator attribute selects simulator mode; the default "" falls through
            // to the physical chip branch.
            if ((simulator != null) && (simulator.length() != 0)) {
                // Use the name of the launch configuration as the identifier
                bytes.write(configuration.getName().getBytes());
            } else {
                //  No Simulator.  Connect to a physical chip

                 String pne_prefix = configuration.getAttribute(GET_PREFIX_PHY_ATTRIBUTE, ""); //$NON-NLS-1$

                  bytes.write(pne_prefix.getBytes());
                  bytes.flush();

                 // The key is the prefix plus the suffix, so a prefix "X." looks up
                 // "X.STARTUP_PORT"; "23" is written when that attribute is absent.
                 String pne_setting = configuration.getAttribute(pne_prefix+PNE_PORT_ATTR_NAME, "23"); //$NON-NLS-1$
                 bytes.write(pne_setting.getBytes());

                 // The interface selection is looked up the same way and defaults to "1".
                 pne_setting = configuration.getAttribute(pne_prefix+PNE_INTERFACE_ATTR_NAME, "1"); //$NON-NLS-1$
                 bytes.write(pne_setting.getBytes());
            }
        } catch (CoreException corex) {
            DebugPlugin.log(corex);            
        } catch (IOException ioe) {
            DebugPlugin.log(ioe);
        }
        // After a logged exception this returns only the bytes written before the failure,
        // possibly just "PNE".
        return bytes.toByteArray();
    }

}
