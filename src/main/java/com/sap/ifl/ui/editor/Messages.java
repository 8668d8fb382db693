/*
 * Holds the editor package's localized strings as static fields, which NLS fills at class load
 * from the com.sap.ifl.ui.editor.messages bundle, matching field names to keys.
 */
package com.sap.ifl.ui.editor;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	private static final String BUNDLE_NAME = "com.sap.ifl.ui.editor.messages";
	public static String IntegrationFlowEditor_0;
	public static String IntegrationFlowEditor_1;
	public static String IntegrationFlowEditor_2;
	public static String IntegrationFlowEditor_3;
	public static String IntegrationFlowEditorPage_0;
	public static String IntegrationFlowEditorPage_1;
    
	static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages(){
    }
}
