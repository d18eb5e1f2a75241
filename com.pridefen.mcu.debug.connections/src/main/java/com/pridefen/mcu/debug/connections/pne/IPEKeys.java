/*
 * Reads string values from an Eclipse launch configuration and falls back to the caller's default
 * when the stored value is unusable. For the plain variant that means an empty string. For the
 * numeric variants it means a string that does not parse as an int or a long.
 */
package com.pridefen.mcu.debug.connections.pne;

import com.pridefen.bdmlib.HCS08;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public abstract class IPEKeys {
	private static HCS08 pne = null;
	public static final String DEFAULT_IP = "127.0.0.1"; //$NON-NLS-1$

	public static String getLCFValue(ILaunchConfiguration cfg, String key, String defaultValue) throws CoreException { 	
		String result = cfg.getAttribute(key, defaultValue);
		// A missing attribute already yields the default from getAttribute, so this check only
		// catches an attribute stored as an empty string.
		if (!result.equals("")) { //$NON-NLS-1$
			return result;
		}
		return defaultValue;
	}

	public static String getLCFIntValue(ILaunchConfiguration cfg, String key, String defaultValue) throws CoreException {
		String result = cfg.getAttribute(key, defaultValue); 
		try { 
			// The value is parsed only to check it, and the original string is returned, so "08"
			// comes back as "08" while "" or "abc" is replaced by the default.
			Integer.parseInt(result);
		} catch (NumberFormatException e) {
			result = defaultValue;
		}
		return result;
	}

	public static String getLCFLongValue(ILaunchConfiguration cfg, String key, String defaultValue) throws CoreException { 
		String result = cfg.getAttribute(key, defaultValue); 
		try { 
			Long.parseLong(result);
		} catch (NumberFormatException e) {
			result = defaultValue;
		}
		return result;
	}	
}
