package com.sap.it.cmd;

import com.sap.it.cmd.api.ComponentMetadataManager;

/**
 * Entry point to the component metadata of the bundle.
 */
public class ComponentMetadataHandler {

	private static final ComponentMetadataManager MANAGER = new ComponentMetadataManager();

	public ComponentMetadataManager getComponentManager() {
		return MANAGER;
	}
}
