package com.sap.it.ide.ui.core.api.checks;

/**
 * One message of a check result. The result object locates what the message is about, for
 * example a navigation URI of a flow element.
 */
public interface IResultMessage {

	enum Severity {
		ERROR, WARNING, INFO
	}

	Severity getSeverity();

	void setSeverity(Severity severity);

	String getMessage();

	void setMessage(String message);

	String getErrorCode();

	void setErrorCode(String errorCode);

	Object getResultObject();

	void setResultObject(Object resultObject);
}
