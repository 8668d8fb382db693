/*
 * Checked exception that carries its own copy of the message.
 */
package com.sap.ifl.ui.provider;

public class UnsupportCustomOperationException extends Exception {

	private static final long serialVersionUID = -6872662813372587841L;

	private String _msg;

	public UnsupportCustomOperationException(String message, Throwable t) {
		super(message, t);
		this._msg = message;
	}

	public UnsupportCustomOperationException(String message) {
		this._msg = message;
	}

	/**
	 * Returns the stored copy, so even the message-only constructor reports its message.
	 */
	@Override
	public String getMessage() {
		return _msg;
	}
}
