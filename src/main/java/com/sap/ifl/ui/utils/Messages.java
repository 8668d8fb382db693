/*
 * Loads the localized title and text of MarkerUtils' dirty-editor error from the messages bundle
 * into static fields.
 */
package com.sap.ifl.ui.utils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.sap.ifl.ui.utils.messages"; //$NON-NLS-1$
	
	public static String MarkerUtils_3;
	public static String MarkerUtils_4;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages()
	{
	}
}
