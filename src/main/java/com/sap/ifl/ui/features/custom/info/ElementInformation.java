package com.sap.ifl.ui.features.custom.info;

import java.util.Map;

/**
 * The label/value pairs the information popup shows for a diagram element, in display order.
 */
public class ElementInformation {

	private Map<String, String> information;

	public Map<String, String> getInformation() {
		return information;
	}

	public void setInformation(Map<String, String> information) {
		this.information = information;
	}
}
