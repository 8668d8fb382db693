/*
 * Holds the localized description of the exception subprocess create feature, which NLS fills from
 * the bundle named by BUNDLE_NAME.
 */
package com.sap.ifl.ui.features.template;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.sap.ifl.ui.features.template.messages"; //$NON-NLS-1$

	public static String ErrorEventSubProcessTemplateFeature_2;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
