package com.sap.ifl.model.ifl;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The kind of a participant, stored in its <code>ifl:type</code> attribute. Name, literal and
 * {@link #toString()} are the XML value.
 */
public enum TypeType implements Enumerator {

	ENDPOINT_SENDER(0, "EndpointSender"),

	ENDPOINT_RECEVIER(1, "EndpointRecevier"),

	INTEGRATION_PROCESS(2, "IntegrationProcess");

	private final int value;

	private final String literal;

	TypeType(int value, String literal) {
		this.value = value;
		this.literal = literal;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String getName() {
		return literal;
	}

	@Override
	public String getLiteral() {
		return literal;
	}

	@Override
	public String toString() {
		return literal;
	}
}
