package com.sap.it.core.ifl.common.iflow;

/**
 * An element of an integration flow found by IFlowUtility: its id and type.
 */
public class FlowElement {

	private final String id;
	private final String type;

	public FlowElement(String id, String type) {
		this.id = id;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}
}
