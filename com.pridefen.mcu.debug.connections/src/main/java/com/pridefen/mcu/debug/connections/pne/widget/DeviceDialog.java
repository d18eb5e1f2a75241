/*
 * Builds the device list for a P&E architecture by scanning the P&E folder under the
 * MCUGDIDirectory variable for files ending in ".add". For most architectures the device name
 * comes from the file name. For CFV1 and CFV234 it is read from the file itself through
 * AddFileProcessor. Subclasses provide the DeviceDialogFactory part and call getDeviceList.
 */
package com.pridefen.mcu.debug.connections.pne.widget;

import com.pridefen.mcu.debug.connections.architectures.Architecture;
import com.pridefen.mcu.debug.connections.architectures.CFV1;
import com.pridefen.mcu.debug.connections.architectures.CFV234;
import com.pridefen.mcu.debug.connections.pne.advProgrammingOptions.AddFileProcessor;
import com.pridefen.mcu.debug.connections.pne.widget.factory.DeviceDialogFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;

public abstract class DeviceDialog implements DeviceDialogFactory
{
    /**
     * Package-private. Decides the file prefix and how a device name is found.
     */
    Architecture architecture;

    public DeviceDialog(Architecture architecture)
    {
        this.architecture = architecture;
    }

    protected String[] getDeviceList()
    {
        ArrayList<String> deviceList = new ArrayList<String>();
        String path = "";
        IStringVariableManager manager = VariablesPlugin.getDefault().getStringVariableManager();
        try
        {
            // If substitution fails, the exception is swallowed and path stays "".
            path = manager.performStringSubstitution("${MCUGDIDirectory}") + "/P&E/";
        } catch (Exception e)
        {

        }
        File dir = new File(path);
        String[] children = dir.list();
        // File.list returns null when the path cannot be listed as a directory, so that case gives
        // an empty device list.
        if (children == null)
        {
            children = new String[0];
        }
        // Example: if getName() returns "HCS08", the file "pedebug_hcs08_abc.add" matches and
        // yields the device "ABC".
        String prefix = "pedebug_" + architecture.getName().toLowerCase() + "_";
        String suffix = ".add";
        if (architecture instanceof CFV1 || architecture instanceof CFV234)
        {
            // CFV1 and CFV234 share this one prefix, which is why their names come from file
            // contents instead.
            prefix = "cf_pedebug_";
        }
        for (int i = 0; i < children.length; i++)
        {
            if (children[i].startsWith(prefix) && children[i].endsWith(suffix))
            {
                if (architecture instanceof CFV1 || architecture instanceof CFV234)
                {
                    AddFileProcessor addFile;
                    try
                    {
                        // path already ends with "/P&E/", so appending the bare file name gives
                        // the full path.
                        addFile = new AddFileProcessor(path + children[i]);
                        deviceList.add(addFile.getDeviceName().toUpperCase());
                    } catch (IOException e)
                    {
                        // unreadable device files are skipped
                    }
                } else
                {
                    // String.replace removes every occurrence of prefix and suffix, not only those
                    // at the ends.
                    deviceList.add(children[i].replace(prefix, "").replace(suffix, "").toUpperCase());
                }

            }
        }
        // The order follows dir.list(), which does not sort its results.
        String[] devices = new String[deviceList.size()];
        return deviceList.toArray(devices);
    }
}
