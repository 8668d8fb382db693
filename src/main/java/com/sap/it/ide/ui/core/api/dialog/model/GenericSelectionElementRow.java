package com.sap.it.ide.ui.core.api.dialog.model;

import java.util.Map;

/**
 * One selectable row of a selection dialog: a key identifying the object and its column values.
 */
public class GenericSelectionElementRow {

	private final String key;
	private final Map<String, String> elements;

	public GenericSelectionElementRow(String key, Map<String, String> elements) {
		this.key = key;
		this.elements = elements;
	}

	public String getKey() {
		return key;
	}

	/** The "name" column, or the key when the row has none. */
	public String getName() {
		String name = getElement("name"); //$NON-NLS-1$
		return name != null ? name : key;
	}

	public String getElement(String column) {
		return elements == null ? null : elements.get(column);
	}
}
