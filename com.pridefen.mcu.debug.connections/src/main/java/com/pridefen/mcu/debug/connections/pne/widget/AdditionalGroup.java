/*
 * Builds the "Additional Options" box of P&E connection settings and moves its values to and from
 * a launch configuration. The architecture's capability checks decide which controls exist: a
 * mass-erase check box, an SWD check box with a warning decoration, a trace buffer size combo, and
 * a bus clock check box. loadSettings and saveSettings ask the same capability checks again, so a
 * control is only touched if it was created. Keys are a caller-supplied header followed by a fixed
 * suffix. Values are stored as strings: "1" or "0" for check boxes, and a 1-based index for the
 * combo.
 */
package com.pridefen.mcu.debug.connections.pne.widget;

import com.freescale.cdt.debug.cw.core.ui.settings.PrefException;
import com.pridefen.mcu.debug.connections.architectures.Architecture;
import com.pridefen.mcu.debug.connections.pne.IPEKeys;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class AdditionalGroup
{
    /**
     * Hover text for the SWD decoration, shown by warnSWD(true); the newline breaks it over two
     * lines.
     */
    private final String SWD_WARNING = "WARNING: You have selected a Cyclone Max with SWD. This connection requires the\nJTAG SWD Adapter.";
    private Group additionalOptions;
    /**
     * Snapshots of the control states, taken at the end of loadSettings. Each one is set only when
     * its architecture feature is present.
     */
    private boolean previousAlwaysErase;
    private boolean previousSWD;
    private String previousTraceBufferCombo = "";
    private boolean previousUseBusClock;
    /**
     * Each control exists only if the architecture supports its feature. Otherwise it stays null,
     * and so does the value its getter returns.
     */
    private Button alwaysErase;
    private Button swdButton;
    private Button useBusClockButton;
    private ControlDecoration controlDecoration;
    private Label traceBufferSizeLabel;
    private Combo traceBufferSizeCombo;
    
    public AdditionalGroup(Composite comp, Architecture architecture)
    {
        // The group fills and grabs the space its parent gives it. Each optional row below gets a
        // new GridData of its own.
        GridData data = new GridData(SWT.FILL, SWT.BEGINNING,
                true, true);
        
        additionalOptions = new Group(comp, SWT.NONE);
        // Two columns: the check boxes span both (horizontalSpan 2), while the trace label and
        // combo share one row.
        additionalOptions.setLayout(new GridLayout(2, false));
        additionalOptions.setLayoutData(data);
        additionalOptions.setText("Additional Options");
        
        if (architecture.requiresFlashMassErase())
        {
            data = new GridData();
            data.horizontalSpan = 2;
            alwaysErase = new Button(additionalOptions, SWT.CHECK);
            alwaysErase.setText("Always mass erase on connect");
            alwaysErase.setLayoutData(data);
        }

        if (architecture.hasSWD())
        {
            data = new GridData();
            data.horizontalSpan = 2;
            swdButton = new Button(additionalOptions, SWT.CHECK);
            swdButton.setText("Use SWD reduced pin protocol for communications");

            // The decoration sits at the top right of the SWD check box and starts hidden; only
            // warnSWD(true) shows it.
            controlDecoration = new ControlDecoration(swdButton, SWT.TOP | SWT.RIGHT);

            controlDecoration.setDescriptionText(SWD_WARNING);

            // Uses the standard JFace information icon from the shared decoration registry.
            FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_INFORMATION);
            controlDecoration.setImage(fieldDecoration.getImage());
            controlDecoration.hide();
            swdButton.setLayoutData(data);
        }
        
        if (architecture.canHaveTraceDependingOnInterface())
        {
            traceBufferSizeLabel = new Label(additionalOptions, SWT.NONE);
            traceBufferSizeLabel.setText("Trace Max Buffer Size:");
            data = new GridData();
            traceBufferSizeCombo = new Combo(additionalOptions, SWT.READ_ONLY);
            // Combo index i is stored as i+1, so "2 MB" at index 2 is saved as "3".
            traceBufferSizeCombo.setItems(new String[] { "128 KB", "512 KB",
                    "2 MB", "8 MB", "32 MB", "128 MB" });
            // Preselects 128 KB, so the combo has a value even before any settings are loaded.
            traceBufferSizeCombo.select(0);
            traceBufferSizeCombo.setLayoutData(data);
        }
        
        if (architecture.hasSIBDCSupport())
        {
            data = new GridData();
            data.horizontalSpan = 2;
            useBusClockButton = new Button(additionalOptions, SWT.CHECK);
            useBusClockButton.setText("Use Bus Clock as Debug Controller (SIBDC) Clock Source {Default=Checked}");
            useBusClockButton.setLayoutData(data);
        }
    }
    
    public Label getTraceBufferSizeLabel()
    {
        return traceBufferSizeLabel;
    }
    
    public Button getAlwaysErase()
    {
        return alwaysErase;
    }
    
    public Button getSwdButton()
    {
        return swdButton;
    }
    
    public Combo getTraceBufferCombo()
    {
        return traceBufferSizeCombo;
    }
    
    /**
     * Needs the SWD control to exist (architecture.hasSWD()); otherwise controlDecoration is null
     * and this throws a NullPointerException. showHoverText displays the warning at once, without
     * waiting for the mouse.
     */
    public void warnSWD(boolean warn)
    {
        if (warn)
        {
            controlDecoration.show();
            controlDecoration.showHoverText(SWD_WARNING);
        } else
        {
            controlDecoration.hide();
        }
    }
    
    public void setVisible(boolean visible)
    {
        // Hides or shows each child one by one, as well as the group itself.
        for (Control child : additionalOptions.getChildren())
        {
            child.setVisible(visible);
        }
        additionalOptions.setVisible(visible);
    }
    
    /**
     * Reads each supported option from config under header and sets the matching control. The
     * architecture must give the same answers as the one passed to the constructor, or the code
     * reaches a control that was never created.
     */
    public void loadSettings(ILaunchConfiguration config, String header, Architecture architecture)
    {
        try
        {
            if (architecture.requiresFlashMassErase())
            {
                // Only "1" checks the box. A missing key defaults to "0", and any other value also
                // leaves the box unchecked.
                if (IPEKeys.getLCFValue(config, header
                        + "STARTUP_FORCE_MASS_ERASE", "0").equals("1"))
                {
                    getAlwaysErase().setSelection(true);
                } else
                {
                    getAlwaysErase().setSelection(false);
                }
                previousAlwaysErase = getAlwaysErase().getSelection();
            }

            if (architecture.hasSWD())
            {
                if (IPEKeys.getLCFValue(config, header + "STARTUP_USE_SWD", "0")
                        .equals("1"))
                {
                    getSwdButton().setSelection(true);
                } else
                {
                    getSwdButton().setSelection(false);
                }
                previousSWD = getSwdButton().getSelection();
            }
            
            if (architecture.canHaveTraceDependingOnInterface())
            {
                // The stored value is 1-based: "4" selects index 3, "8 MB". The default "0" gives
                // select(-1), which SWT ignores, so the combo keeps its current selection (128 KB
                // on a new group).
                int traceBufferSelection = Integer.parseInt(IPEKeys.getLCFIntValue(config, header
                        + "STARTUP_TraceLink_MaxBufferSize", "0"));
                getTraceBufferCombo().select(traceBufferSelection - 1);
                previousTraceBufferCombo = getTraceBufferCombo().getText();
            }
            
            if (architecture.hasSIBDCSupport())
            {
                // This option defaults to "1", so a configuration without the key shows the box
                // checked, matching the "Default=Checked" label.
                if (IPEKeys.getLCFValue(config, header
                        + "STARTUP_set_CLKSW_bit_on_reset", "1").equals("1"))
                {
                    useBusClockButton.setSelection(true);
                } else
                {
                    useBusClockButton.setSelection(false);
                }
                previousUseBusClock = useBusClockButton.getSelection();
            }
            
            // Every successful load leaves the group hidden; the caller must call setVisible(true)
            // to show it.
            setVisible(false);
        } catch (CoreException e)
        {
            // A CoreException skips the remaining reads and the setVisible(false) call; the error
            // is only printed to standard error.
            System.err.println(e);
        }
    }
    
    /**
     * Writes only the options the architecture supports, with the same keys and encodings
     * loadSettings reads. Saving and then loading therefore restores the controls.
     */
    public void saveSettings(ILaunchConfigurationWorkingCopy config, String header, Architecture architecture) throws PrefException
    {
        if (architecture.requiresFlashMassErase())
        {
            if (getAlwaysErase().getSelection())
            {
                config.setAttribute(header + "STARTUP_FORCE_MASS_ERASE", "1");
            } else
            {
                config.setAttribute(header + "STARTUP_FORCE_MASS_ERASE", "0");
            }
        }

        if (architecture.hasSWD())
        {
            if (getSwdButton().getSelection())
            {
                config.setAttribute(header + "STARTUP_USE_SWD", "1");
            } else
            {
                config.setAttribute(header + "STARTUP_USE_SWD", "0");
            }
        }
        
        if (architecture.canHaveTraceDependingOnInterface())
        {
            // Turns the 0-based index back into the stored 1-based form: index 0 (128 KB) is
            // written as "1". getSelectionIndex returns -1 when nothing is selected, which would
            // write "0".
            config.setAttribute(header
                    + "STARTUP_TraceLink_MaxBufferSize", String.format("%d", getTraceBufferCombo().getSelectionIndex() + 1));
        }
        
        if (architecture.hasSIBDCSupport())
        {
            if (useBusClockButton.getSelection())
            {
                config.setAttribute(header + "STARTUP_set_CLKSW_bit_on_reset", "1");
            } else
            {
                config.setAttribute(header + "STARTUP_set_CLKSW_bit_on_reset", "0");
            }
        }
    }
}
