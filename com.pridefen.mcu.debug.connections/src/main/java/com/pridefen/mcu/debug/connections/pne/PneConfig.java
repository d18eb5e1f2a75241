/*
 * Holds the connection panel's localized strings as public static fields. When the class is first
 * loaded, NLS.initializeMessages fills each field from the "pneconfig" message bundle. It does
 * this by matching each field's name to a property key of the same name.
 */
package com.pridefen.mcu.debug.connections.pne;

import org.eclipse.osgi.util.NLS;

public class PneConfig extends NLS {
	/**
	 * Base name of the properties bundle, looked up relative to the class loader; each field below
	 * needs a matching key in it.
	 */
	private static final String BUNDLE_NAME = "pneconfig";	

	public static String PneArmConnectionPanel_ArmGdiWrapper;	
	public static String PneArmConnectionPanel_BaseNameArm;
	
	public static String PneCfV1ConnectionPanel_BaseNameCFv1;
	public static String PneCfV1ConnectionPanel_CFv1GdiWrapper;

	public static String PneCfV234ConnectionPanel_CFv234GdiWrapper;
	public static String PneCfV234ConnectionPanel_BaseNameCFv234;

	public static String PneConnectionPanel_GdiWrapperLib;

	public static String PneDscConnectionPanel_BaseNameDsc;
	public static String PneDscConnectionPanel_DscGdiWrapper;

	public static String PneEppcConnectionPanel_BaseNameEppc;
	public static String PneEppcConnectionPanel_EppcGdiWrapper;
	
	public static String PneRS08ConnectionPanel_BaseNameRs08;
	public static String PneHCS08ConnectionPanel_BaseNameHcs08;
	
	public static String PneS12zConnectionPanel_BaseNameS12z;
	public static String PneS12zConnectionPanel_S12zGdiWrapper;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, PneConfig.class);
	}
	
	/**
	 * The constructor is private because the strings are read only through the static fields.
	 */
	private PneConfig() {}
}
