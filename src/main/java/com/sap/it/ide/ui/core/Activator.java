package com.sap.it.ide.ui.core;

import com.sap.ifl.ui.PluginActivator;

/**
 * The core IDE services live in the integration flow plug-in itself: this hands on to its
 * activator, whose log and preference store the core classes use.
 */
public final class Activator {

	private Activator() {
	}

	public static PluginActivator getDefault() {
		return PluginActivator.getDefault();
	}
}
