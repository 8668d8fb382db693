/*
 * A plain mutable holder for one check message: its severity, text, error code and the object that
 * locates its subject. Each field starts null, and every setter stores its argument as given.
 */
package com.sap.it.ide.ui.core.api.checks.impl;

import com.sap.it.ide.ui.core.api.checks.IResultMessage;

public class ResultMessage implements IResultMessage {

	private Severity severity;
	private String message;
	private String errorCode;
	/**
	 * Declared as Object, so each handler reading it decides which type it expects.
	 */
	private Object resultObject;

	@Override
	public Severity getSeverity() {
		return severity;
	}

	@Override
	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String getErrorCode() {
		return errorCode;
	}

	@Override
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public Object getResultObject() {
		return resultObject;
	}

	@Override
	public void setResultObject(Object resultObject) {
		this.resultObject = resultObject;
	}
}
