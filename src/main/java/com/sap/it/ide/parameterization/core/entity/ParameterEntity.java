package com.sap.it.ide.parameterization.core.entity;

/**
 * An externalized parameter of an integration flow: a name the flow refers to as {{name}} and the
 * value the project gives it.
 */
public class ParameterEntity {

	private final String name;
	private String value;

	public ParameterEntity(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
