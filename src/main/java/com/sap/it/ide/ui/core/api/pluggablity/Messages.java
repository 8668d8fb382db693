/*
 * Loads the three AbstractFeature display strings from the messages bundle into static fields
 * once, when the class is first used.
 */
package com.sap.it.ide.ui.core.api.pluggablity;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.sap.it.ide.ui.core.api.pluggablity.messages"; //$NON-NLS-1$
	public static String AbstractFeature_0;
	public static String AbstractFeature_1;
	public static String AbstractFeature_2;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	private Messages() {
	}
}
