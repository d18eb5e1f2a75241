package com.pridefen.mcu.debug.connections.plugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator of the connections plug-in.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.pridefen.mcu.debug.connections"; //$NON-NLS-1$

	/**
	 * An image of this plug-in, by its path inside the plug-in.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// Returns null when the plug-in has no image at that path.
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
