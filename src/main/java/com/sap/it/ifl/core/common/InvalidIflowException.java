package com.sap.it.ifl.core.common;

/**
 * Thrown when the content of an integration flow cannot be read.
 */
public class InvalidIflowException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidIflowException(String message, Throwable cause) {
		super(message, cause);
	}
}
