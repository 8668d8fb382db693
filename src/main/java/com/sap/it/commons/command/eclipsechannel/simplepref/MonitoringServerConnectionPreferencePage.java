/*
 * Preference page that edits the server URL and user in the plug-in's preference store under
 * SERVER_URL and USER; BackendCommandDispatcherFactory.getConnectionInfo reads the same keys each
 * time it is called.
 */
package com.sap.it.commons.command.eclipsechannel.simplepref;

import com.sap.ifl.ui.PluginActivator;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Connection settings of the server flows are deployed to: its URL and the user.
 */
public class MonitoringServerConnectionPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Keys shared with getConnectionInfo; renaming one leaves values stored under the old key
	 * unread.
	 */
	public static final String SERVER_URL = "com.sap.it.commons.command.eclipsechannel.serverUrl";
	public static final String USER = "com.sap.it.commons.command.eclipsechannel.user";

	public MonitoringServerConnectionPreferencePage() {
		super(GRID);
		// This must be the store getConnectionInfo reads, or values entered here are not seen.
		setPreferenceStore(PluginActivator.getDefault().getPreferenceStore());
		setDescription("Connection to the server integration projects are deployed to.");
	}

	@Override
	protected void createFieldEditors() {
		addField(new StringFieldEditor(SERVER_URL, "Server URL:", getFieldEditorParent()));
		addField(new StringFieldEditor(USER, "User:", getFieldEditorParent()));
	}

	@Override
	public void init(IWorkbench workbench) {
	}
}
