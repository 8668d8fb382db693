/*
 * A checked exception for a failed deployment, carrying a message and its cause.
 */
package com.sap.it.ide.ui.core.deploy;

public class DeployException extends Exception {

	private static final long serialVersionUID = 1L;

	public DeployException(String message, Throwable cause) {
		super(message, cause);
	}
}
