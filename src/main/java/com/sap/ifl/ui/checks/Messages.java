/*
 * Holds the localized texts for the project checks as public static String fields that NLS fills
 * when the class loads. The static initializer binds each field to the key of the same name in
 * this package's messages properties bundle, so renaming a field requires renaming its key.
 */
package com.sap.ifl.ui.checks;

import org.eclipse.osgi.util.NLS;

/**
 * This class provides access to resource bundle entries.
 */
public class Messages extends NLS {	
	
	/**
	 * NLS resolves this as a base name, meaning messages.properties and its locale variants beside
	 * this class.
	 */
	private static final String BUNDLE_NAME = "com.sap.ifl.ui.checks.messages"; //$NON-NLS-1$
	
	/**
	 * Fields must stay public, static and non-final for NLS to assign them; a key missing from the
	 * bundle leaves its field holding a placeholder text instead of failing.
	 */
	public static String CMDCheck_10;

	public static String CMDCheck_13;

	public static String CMDCheck_14;

	public static String CMDCheck_15;

	public static String IFlowConfigurationCheck_0;

	public static String IFlowConfigurationCheck_1;

	public static String IFlowConfigurationCheck_10;

	public static String IFlowConfigurationCheck_11;

	public static String IFlowConfigurationCheck_12;

	public static String IFlowConfigurationCheck_14;

	public static String IFlowConfigurationCheck_15;

	public static String IFlowConfigurationCheck_16;

	public static String IFlowConfigurationCheck_17;

	public static String IFlowConfigurationCheck_18;

	public static String IFlowConfigurationCheck_19;
	
	public static String IFlowConfigurationCheck_2;

	public static String IFlowConfigurationCheck_20;

	public static String IFlowConfigurationCheck_21;

	public static String IFlowConfigurationCheck_23;

	public static String IFlowConfigurationCheck_25;

	public static String IFlowConfigurationCheck_26;

	public static String IFlowConfigurationCheck_28;

	public static String IFlowConfigurationCheck_29;
	
	public static String IFlowConfigurationCheck_3;

	public static String IFlowConfigurationCheck_4;

	public static String IFlowConfigurationCheck_5;

	public static String IFlowConfigurationCheck_6;

	public static String IFlowConfigurationCheck_7;

	public static String IFlowConfigurationCheck_8;

	public static String IFlowConfigurationCheck_9;

	public static String IFlowParameterCheck_0;

	public static String IFlowParameterCheck_1;

	public static String IFlowParameterCheck_2;

	public static String IFlowParameterCheck_3;

	public static String IFlowParameterCheck_4;

	/**
	 * Reported by ProjectContentCheck when a project has several flows and is neither an SMP
	 * runtime nor an OData service bundle.
	 */
	public static String MultipleIflowsCheck_0;
	
	/**
	 * Reported by ProjectContentCheck when a project holds both a BPMN file and a beans.xml.
	 */
	public static String ProjectContentCheck_0;
	
	public static String ProjectContentCheck_1;
	
	/**
	 * Reported by ProjectContentCheck when a project holds neither a BPMN file nor a beans.xml.
	 */
	public static String ProjectContentCheck_2;

	public static String ProjectContentCheck_4;

	public static String ProjectContentCheck_5;

	public static String ProjectContentCheck_6;

	public static String ProjectContentCheck_7;

	public static String RuntimeCheck_0;

	public static String RuntimeCheck_1;

	public static String RuntimeCheck_2;

	public static String RuntimeCheck_3;

	public static String RuntimeCheck_4;

	public static String RuntimeCheck_8;

	/**
	 * Formatted with MessageFormat by RuntimeTypeCheck, which passes the runtime type as its only
	 * argument.
	 */
	public static String RuntimeTypeCheck_0;

	/**
	 * Constructor
	 */
	private Messages() {
		//Empty Constructor
	}
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
