/*
 * Holds the localized strings for the script file wizard and its page. The static block makes NLS
 * fill each public static String field from the bundle named by BUNDLE_NAME, matching bundle keys
 * to field names, so these fields are set before any wizard code reads them.
 */
package com.sap.ifl.ui.features.script;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.sap.ifl.ui.features.script.messages"; //$NON-NLS-1$

	public static String NewScriptFileWizard_0;
	public static String NewScriptFileWizard_1;
	public static String NewScriptFileWizard_2;
	public static String NewScriptFileWizard_3;
	public static String NewScriptFileWizardPage_0;
	public static String NewScriptFileWizardPage_1;
	public static String NewScriptFileWizardPage_2;
	public static String NewScriptFileWizardPage_3;
	public static String NewScriptFileWizardPage_4;
	public static String NewScriptFileWizardPage_5;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
