package com.sap.it.core.ifl.common.iflow;

/**
 * One cell of a row in a table-valued property.
 */
public class Cell {

	private final String value;

	public Cell(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
