package com.sap.it.cmd.api.metadata;

import java.util.Locale;
import java.util.Map;

/**
 * One allowed value of an attribute, with its description and labels per language.
 */
public class FixedValue {

	private final String value;
	private final String descriptionMessage;
	private final Map<String, String> labels;

	public FixedValue(String value, String descriptionMessage, Map<String, String> labels) {
		this.value = value;
		this.descriptionMessage = descriptionMessage;
		this.labels = labels;
	}

	public String getValue() {
		return value;
	}

	public String getDescriptionMessage() {
		return descriptionMessage;
	}

	/**
	 * The label in the given language ("EN", "DE", ...), else the English one, else the value.
	 */
	public String getLabel(String language) {
		String label = language == null ? null : labels.get(language.toUpperCase(Locale.ROOT));
		if (label == null) {
			label = labels.get("EN");
		}
		return label == null ? value : label;
	}
}
