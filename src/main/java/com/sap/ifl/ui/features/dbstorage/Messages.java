package com.sap.ifl.ui.features.dbstorage;

import org.eclipse.osgi.util.NLS;

/**
 * Each public field is filled by NLS from the key of the same name in the messages bundle when the
 * class loads.
 */
public class Messages extends NLS {

	// DBStorage Feature
	private static final String BUNDLE_NAME = "com.sap.ifl.ui.features.dbstorage.messages"; //$NON-NLS-1$

	// DBStorage Related
	public static String DBStorageGetFeature_0;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
