/*
 * Loads localized strings through Eclipse NLS, which fills each public static String field from
 * the key of the same name in the bundle named by BUNDLE_NAME.
 */
package com.sap.ifl.ui.properties.endpoint;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Resolved as a properties base name, so moving or renaming the messages file requires
	 * changing this value.
	 */
	private static final String BUNDLE_NAME = "com.sap.ifl.ui.properties.endpoint.messages"; //$NON-NLS-1$

	
	public static String AdvancedPropertySectionEndpoint_0;
	public static String AdvancedPropertySectionEndpoint_1;
	public static String AdvancedPropertySectionEndpoint_2;
	public static String AdvancedPropertySectionEndpoint_3;
	public static String AdvancedPropertySectionEndpoint_4;
	public static String AdvancedPropertySectionEndpoint_5;
	public static String AdvancedPropertySectionEndpoint_6;
	public static String AdvancedPropertySectionEndpoint_7;
		
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor blocks creating instances outside the class.
	 */
	private Messages() {
	}
}
