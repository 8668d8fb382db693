/*
 * Holds the localized texts for the wizards in this package. NLS fills each public static field
 * from the bundle entry whose key equals the field name when the class initializes, so renaming a
 * field without renaming its key leaves that field without its bundle text.
 */
package com.sap.ifl.ui.wizards;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.sap.ifl.ui.wizards.messages"; //$NON-NLS-1$

	/**
	 * Wizard window title, also used as the error dialog title and as the error status text when
	 * the editor cannot be opened.
	 */
	public static String CreateIFlowWizard_0;
	/**
	 * Warning logged and written to the console when the project already contains one or more
	 * integration flows.
	 */
	public static String CreateIFlowWizard_1;

	/** Window title, page title and page description of the integration project wizard. */
	public static String NewAvatarProject_0;
	public static String NewAvatarProject_1;
	public static String NewAvatarProject_2;

	public static String IFlowPatternsPage_0;
	public static String IFlowPatternsPage_1;
	public static String IFlowPatternsPage_11;
	public static String IFlowPatternsPage_12;
	public static String IFlowPatternsPage_13;
	public static String IFlowPatternsPage_14;
	public static String IFlowPatternsPage_15;
	public static String IFlowPatternsPage_19;
	public static String IFlowPatternsPage_2;
	public static String IFlowPatternsPage_20;
	/**
	 * IFlowPatternsPage_21 and IFlowPatternsPage_22 surround the flow name in the error raised
	 * when the target .iflw file already exists.
	 */
	public static String IFlowPatternsPage_21;
	public static String IFlowPatternsPage_22;
	public static String IFlowPatternsPage_23;
	public static String IFlowPatternsPage_28;
	public static String IFlowPatternsPage_29;
	public static String IFlowPatternsPage_30;
	public static String IFlowPatternsPage_3;
	public static String IFlowPatternsPage_6;
	public static String IFlowPatternsPage_7;
	public static String IFlowPatternsPage_24;
	public static String IFlowPatternsPage_25;
	public static String IFlowPatternsPage_5;
	public static String IFlowPatternsPage_8;
	public static String IFlowPatternsPage_9;
	public static String IFlowPatternsPage_Template_Heading;
	

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
