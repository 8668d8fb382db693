package com.sap.it.cmd.api.metadata;

import java.util.List;

/**
 * Metadata of one attribute: its default and, for a closed set, its fixed values.
 */
public class AttributeMetadata {

	private final String defaultValue;
	private final List<FixedValue> fixedvalues;

	public AttributeMetadata(String defaultValue, List<FixedValue> fixedvalues) {
		this.defaultValue = defaultValue;
		this.fixedvalues = fixedvalues;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public List<FixedValue> getFixedvalues() {
		return fixedvalues;
	}
}
