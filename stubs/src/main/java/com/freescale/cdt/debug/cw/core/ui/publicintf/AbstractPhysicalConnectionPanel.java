// Stand-in for the host IDE's base class of a physical connection panel (the host cannot be had):
// only the constructor and the methods that the plug-in's panels call or override.
package com.freescale.cdt.debug.cw.core.ui.publicintf;

import com.freescale.cdt.debug.cw.core.ui.settings.PrefException;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Composite;

/**
 * A panel the host puts into its debug configuration dialog. The host loads it from a launch
 * configuration and saves it back into one.
 */
public abstract class AbstractPhysicalConnectionPanel extends Composite {

	protected AbstractPhysicalConnectionPanel(ISettingsListener listener, Composite parent, int swtstyle, String connectionTypeId) {
		super(parent, swtstyle);
	}

	public abstract void loadSettings(ILaunchConfiguration config);

	public abstract void saveSettings(ILaunchConfigurationWorkingCopy config) throws PrefException;

	/** Loads the panel from the attributes named with the given attribute base as prefix. */
	public abstract void loadSettings(ILaunchConfiguration config, String attributeBase);

	/** Saves the panel into attributes named with the given attribute base as prefix. */
	public abstract void saveSettings(ILaunchConfigurationWorkingCopy config, String attributeBase) throws PrefException;
}
