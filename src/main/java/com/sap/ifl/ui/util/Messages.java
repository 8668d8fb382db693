/*
 * Holds localized strings. The static block has NLS fill each public static field from the key of
 * the same name in the com.sap.ifl.ui.util.messages bundle, and the private constructor keeps the
 * class from being instantiated.
 */
package com.sap.ifl.ui.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.sap.ifl.ui.util.messages"; //$NON-NLS-1$

	public static String EditorHandler_0;
	public static String EditorHandler_1;
	public static String EditorHandler_2;
	public static String EditorHandler_3;
	public static String EditorHandler_4;
	public static String EditorHandler_5;
	public static String EditorHandler_6;
	public static String EditorHandler_7; 
	public static String RoleUtil_0;
	public static String AdvancePropertySectionXMLSignGeneral_100;
	public static String AdvancePropertySectionXMLSignGeneral_101;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
