/*
 * Holds localized palette names and descriptions for the event features, filled from the messages
 * bundle when the class loads.
 */
package com.sap.ifl.ui.features.event;

import org.eclipse.osgi.util.NLS;

/**
 *  Loader for messages.properties.
 */
public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.sap.ifl.ui.features.event.messages"; //$NON-NLS-1$

	private Messages()
	{
	}

	public static String EndMessageEventFeature_0;

	public static String EndMessageEventFeature_1;

	public static String StartMessageEventFeature_0;

	public static String StartMessageEventFeature_1;
	
	public static String TerminateMessageEventFeature_0;

	public static String TerminateMessageEventFeature_1;
	
	public static String EscalationEndEventFeature_0;
	
	public static String EscalationEndEventFeature_1;
	
	/**
	 * NLS matches each public static String field to the bundle key of the same name, so renaming
	 * a field needs the key renamed too.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
