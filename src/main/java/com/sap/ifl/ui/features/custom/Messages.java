/*
 * Holds the localized texts for the custom diagram actions. The static initializer uses NLS to
 * fill each public static String field from the key with the same name in the bundle named by
 * BUNDLE_NAME. Because the fields are matched to keys by name, renaming a field requires renaming
 * its key in the properties file too.
 */
package com.sap.ifl.ui.features.custom;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle that NLS loads for these fields.
	 */
	private static final String BUNDLE_NAME = "com.sap.ifl.ui.features.custom.messages"; //$NON-NLS-1$
	/**
	 * The three DeployIntegrationProjectFeature texts serve as that action's title, success
	 * message and failure message.
	 */
	public static String DeployIntegrationProjectFeature_0;
	public static String DeployIntegrationProjectFeature_1;
	public static String DeployIntegrationProjectFeature_2;
	/**
	 * Menu name of the checks action.
	 */
	public static String ExecuteChecksFeature_0;
	public static String SwitchTo_0;
	public static String SwitchToMessageSignFeature_0;
	public static String SwitchToParallelMulticast_0;
	public static String SwitchToPgpDecryptFeature_0;
	public static String SwitchToPgpEncryptFeature_0;
	public static String SwitchToPkcs7DecryptFeature_0;
	public static String SwitchToPkcs7EncryptFeature_0;
	public static String SwitchToVerifySignFeature_0;
	public static String SwitchToXMLSignFeature_0;
	public static String SwitchToSimpleSignFeature_0;
	public static String SwitchToXMLVerifySignFeature_0;
    public static String TestIflowFeature_1;
    
    public static String SwitchToCSV2XMLConverter_0;
    public static String SwitchToSequentialMulticast_0;
    public static String SwitchToXML2CSVConverter_0;
    public static String SwitchToXML2JSONConverter_0;
    public static String SwitchToJSON2XMLConverter_0;
    public static String SwitchToEDI2XMLConverter_0;
    public static String SwitchToXML2EDIConverter_0;
    public static String SwitchToEDIValidator;
    public static String SwitchToXMLValidator;
   
    public static String SwitchToGeneralSplitter;
    public static String SwitchToIDocSplitter;
    public static String SwitchToPKCSSplitter;
    public static String SwitchToIteratingSplitter;
    public static String SwitchToFSNSplitter;
    public static String SwitchToEdiSplitter;
    static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Only static fields are used, so no instances are needed.
	 */
	private Messages() {
	}
}
