/*
 * Loads the localized texts that PropertyValidator shows into the static String fields below. NLS
 * matches each field to the bundle key with the same name when the class is first initialized.
 */
package com.sap.ifl.ui.validation;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.sap.ifl.ui.validation.messages"; //$NON-NLS-1$
	public static String PropertyValidator_0;
	public static String PropertyValidator_1;
	public static String PropertyValidator_2;
	public static String PropertyValidator_3;
	public static String PropertyValidator_4;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
