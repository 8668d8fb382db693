package com.sap.it.ifl.core.common;

/**
 * One ifl:property (key and value) of a flow element.
 */
public class PropertyElement {

	private final String key;
	private final String value;

	public PropertyElement(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
