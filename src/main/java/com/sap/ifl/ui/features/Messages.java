/*
 * Holds localized UI strings for the feature classes through Eclipse NLS. The static initializer
 * fills each public static String field from the entry with the same name in the
 * com.sap.ifl.ui.features.messages properties bundle. Callers read the fields directly; for
 * example, LoadFlowStepTemplateFeature_1 serves as both the dialog title and the feature name. The
 * private constructor keeps the class from being instantiated.
 */
package com.sap.ifl.ui.features;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, resolved on the class path; renaming it or a field
	 * breaks the match with the bundle's keys.
	 */
	private static final String BUNDLE_NAME = "com.sap.ifl.ui.features.messages"; //$NON-NLS-1$
	public static String AssignMappingFeature_16;
	public static String AssignScriptProcessorFeature_0;
	public static String AssignScriptProcessorFeature_1;
	public static String AssignScriptProcessorFeature_2;
	public static String ConfigureChannelFeature_0;
	public static String CreateEndPointRecevierFeature_0;
	public static String CreateEndPointSenderFeature_0;
	public static String CreateIntegrationProcessFeature_0;
	public static String LayoutDiagramFeature_0;
	public static String LayoutDiagramFeature_1;
	public static String LoadChannelTemplateFeature_0;
	public static String LoadChannelTemplateFeature_1;
	public static String LoadFlowStepTemplateFeature_0;
	public static String LoadFlowStepTemplateFeature_1;
	public static String LoadTemplateDialog_1;
	public static String LoadTemplateDialog_2;
	public static String MappingFeatureContainer_0;
	public static String MappingFeatureContainer_1;
	public static String MappingFeatureContainer_3;
	public static String SaveChannelTemplateFeature_0;
	public static String SaveChannelTemplateFeature_1;
	public static String SaveFlowStepTemplateFeature_0;
	public static String SaveFlowStepTemplateFeature_1;
	public static String SaveTemplateDialog_0;
	public static String SaveTemplateDialog_1;
	public static String SaveTemplateDialog_2;
	public static String SaveTemplateDialog_3;
	public static String SplitterFeatureContainer_0;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
