package com.sap.it.cmd.api.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of one component variant, identified by its metadata URI (see CMDUtil).
 */
public class ComponentMetadata {

	private final String uri;
	private final String componentDisplayName;
	private final boolean supportsPolling;
	private final List<AttributeGroup> attributeGroups = new ArrayList<AttributeGroup>();

	public ComponentMetadata(String uri, String componentDisplayName, boolean supportsPolling) {
		this.uri = uri;
		this.componentDisplayName = componentDisplayName;
		this.supportsPolling = supportsPolling;
	}

	public String getUri() {
		return uri;
	}

	public String getComponentDisplayName() {
		return componentDisplayName;
	}

	/** True for sender adapters that poll their source on a schedule. */
	public boolean isSupportsPolling() {
		return supportsPolling;
	}

	/** The tabs of the component, in metadata order. */
	public List<AttributeGroup> getAttributeGroupsList() {
		return attributeGroups;
	}
}
