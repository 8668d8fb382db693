package com.sap.it.ide.ui.core.logging;

import com.sap.ifl.ui.PluginActivator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Hands out tracers that log to the plug-in's log, each message prefixed with the class it is
 * about.
 */
public final class TracingManager {

	private TracingManager() {
	}

	public static TracerI getTracer(final Class<?> clazz) {
		return new TracerI() {

			@Override
			public void error(String message) {
				error(message, null, null);
			}

			@Override
			public void error(String message, String detail, Throwable cause) {
				String text = clazz.getName() + ": " + message + (detail == null ? "" : " (" + detail + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				PluginActivator.logStatus(new Status(IStatus.ERROR, PluginActivator.PLUGIN_ID, text, cause));
			}
		};
	}
}
