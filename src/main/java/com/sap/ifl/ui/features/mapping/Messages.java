/*
 * Exposes localized UI strings as static fields, which NLS fills from the messages bundle when the
 * class loads.
 */
package com.sap.ifl.ui.features.mapping;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.sap.ifl.ui.features.mapping.messages"; //$NON-NLS-1$
	public static String SwitchToMapping_0;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

	
}
