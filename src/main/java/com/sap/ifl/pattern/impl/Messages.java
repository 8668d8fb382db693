/*
 * Holds the localized strings for the pattern wizard entries. Eclipse NLS loads them from the
 * messages properties bundle in this package when the class is first used. Each public static
 * field is filled from the property key of the same name, so renaming a field also means renaming
 * its key. Some fields are shared: the mapping and splitter patterns both reuse
 * ContentBasedRoutingPattern_2 and _6 for their endpoint names.
 */
package com.sap.ifl.pattern.impl;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.sap.ifl.pattern.impl.messages"; //$NON-NLS-1$
	public static String ContentBasedRoutingPattern_0;
	public static String ContentBasedRoutingPattern_1;
	public static String ContentBasedRoutingPattern_2;
	public static String ContentBasedRoutingPattern_3;
	public static String ContentBasedRoutingPattern_4;
	public static String ContentBasedRoutingPattern_5;
	public static String ContentBasedRoutingPattern_6;
	public static String ContentBasedRoutingPattern_7;
	public static String ContentBasedRoutingPattern_8;
	public static String InterfaceSplitPattern_0;
	public static String InterfaceSplitPattern_1;
	public static String MappingPattern_0;
	public static String MappingPattern_1;
	public static String MappingPattern_2;
	public static String MappingPattern_3;
	public static String PointToPointPattern_0;
	public static String PointToPointPattern_1;
	public static String PointToPointPattern_2;
	public static String PointToPointPattern_3;
	public static String SplitterPattern_0;
	public static String SplitterPattern_1;
	public static String ContentFilterPattern_0;
	public static String ContentFilterPattern_1;
	public static String DecoderPattern_0;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Not instantiable; callers use only the static fields.
	 */
	private Messages() {
	}
}
