/*
 * Holds the localized UI strings for these actions. When the class loads, the static initializer
 * has NLS read the bundle named by BUNDLE_NAME and assign to each public static String field the
 * entry whose key equals the field name. Renaming a field therefore requires renaming its key in
 * the properties files. A key that is absent from the bundle leaves the field holding NLS's
 * missing-message text. The private constructor prevents instances.
 */
package com.sap.it.ide.ifl.ui.custom.actions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * The base name resolves to messages properties files in this package; NLS chooses the locale
	 * variant.
	 */
	private static final String BUNDLE_NAME = "com.sap.it.ide.ifl.ui.custom.actions.messages";

	public static String AssignSubProcessPoolFeature_0;
	
	public static String CopyChannelFeature_0;
	
	public static String DefineConditionDialog_0;
	
	public static String DefineConditionDialog_1;
	
	public static String DefineConditionDialog_2;
	
	public static String DefineConditionDialog_3;
	
	public static String DefineConditionDialog_4;
	
	public static String DefineConditionDialog_5;
	
	public static String DefineConditionFeature_0;
	
	public static String DefineContentFilterDialog_0;
	
	public static String DefineContentFilterDialog_1;
	
	public static String DefineContentFilterDialog_2;
	
	public static String DefineContentFilterDialog_4;
	
	public static String DefineContentFilterDialog_5;
	
	public static String DefineContentFilterDialog_6;
	
	public static String DefineContentFilterFeature_0;
	
	public static String DefineLoopCharacteristicsFeature_0;
	
	public static String DefineLoopCharacteristicsFeature_1;
	
	public static String DefineLoopCharacteristicsFeature_2;
	
	public static String PasteChannelFeature_2;
	
	public static String ProcessCallUtility_1;
	
	public static String ProcessCallUtility_2;
	
	public static String ProcessCallUtility_4;
	
	public static String ProcessCallUtility_5;
	
	public static String ProcessCallUtility_6;
	
	public static String ProcessCallUtility_7;
	
	public static String SetAsDefaultFeature_0;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
