/*
 * Holds the localized labels of the provider package. The static block asks NLS to fill each
 * public static String field from the messages bundle by matching the field name to a bundle key,
 * so renaming a field requires renaming the same key in the bundle.
 */
package com.sap.ifl.ui.provider;

import org.eclipse.osgi.util.NLS;

/**
 * This Class contains the labels used by the provider package.
 */
public class Messages extends NLS {

	/**
	 * Base name of the properties bundle the fields are loaded from.
	 */
	private static final String BUNDLE_NAME = "com.sap.ifl.ui.provider.messages"; //$NON-NLS-1$

	public static String IflowElementTooltipHelper_0;
	public static String IflowElementTooltipHelper_1;
	public static String IflowElementTooltipHelper_2;
	public static String IflowElementTooltipHelper_4;

	public static String IflowElementTypeManager_0;
	public static String IflowElementTypeManager_1;
	public static String IflowElementTypeManager_2;
	public static String IflowElementTypeManager_3;
	public static String IflowElementTypeManager_4;

	public static String IntegrationFlowToolBehaviourFeature_1;
	public static String IntegrationFlowToolBehaviourFeature_11;
	public static String IntegrationFlowToolBehaviourFeature_13;
	public static String IntegrationFlowToolBehaviourFeature_7;
	public static String IntegrationFlowToolBehaviourFeature_9;

	public static String IflowElementTooltipHelper_5;
	public static String IflowElementTooltipHelper_14;
	public static String IflowElementTooltipHelper_23;
	public static String IflowElementTooltipHelper_25;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
