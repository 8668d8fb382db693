package com.sap.it.ide.parameterization.core.exception;

/**
 * The parameters of a project could not be read or written.
 */
public class ParameterizationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParameterizationException(String message, Throwable cause) {
		super(message, cause);
	}
}
