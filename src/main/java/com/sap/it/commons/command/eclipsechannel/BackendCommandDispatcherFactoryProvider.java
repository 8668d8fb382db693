package com.sap.it.commons.command.eclipsechannel;

import com.sap.ifl.ui.PluginActivator;
import com.sap.it.commons.command.eclipsechannel.simplepref.MonitoringServerConnectionPreferencePage;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Gives access to the backend connection of a named channel. The connection
 * settings are those of the preference page MonitoringServerConnectionPreferencePage.
 */
public class BackendCommandDispatcherFactoryProvider {

	/**
	 * The backend connection of one channel.
	 */
	public static class BackendCommandDispatcherFactory {

		private final String channel;

		BackendCommandDispatcherFactory(String channel) {
			this.channel = channel;
		}

		public String getChannel() {
			return channel;
		}

		/** The connection settings as they are stored now. */
		public ConnectionInfo getConnectionInfo() {
			IPreferenceStore store = PluginActivator.getDefault().getPreferenceStore();
			return new ConnectionInfo(store.getString(MonitoringServerConnectionPreferencePage.SERVER_URL),
					store.getString(MonitoringServerConnectionPreferencePage.USER));
		}
	}

	/**
	 * Server URL and user of a backend connection.
	 */
	public static class ConnectionInfo {

		private final String serverUrl;
		private final String user;

		ConnectionInfo(String serverUrl, String user) {
			this.serverUrl = serverUrl;
			this.user = user;
		}

		public String getServerUrl() {
			return serverUrl;
		}

		public String getUser() {
			return user;
		}

		/** True when both a server URL and a user are set. */
		public boolean isServerConfigured() {
			return serverUrl != null && !serverUrl.trim().isEmpty() && user != null && !user.trim().isEmpty();
		}
	}

	public static BackendCommandDispatcherFactory grantBackendCommandDispatcherFactory(String channel) {
		return new BackendCommandDispatcherFactory(channel);
	}
}
