/*
 * A plain mutable name-and-type pair; both fields stay null until their setters are called.
 */
package com.sap.it.ide.ui.core.api.runtime;

public class RuntimeComponent implements IRuntimeComponent {

	private String name;
	private String type;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}
}
