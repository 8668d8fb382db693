package com.sap.it.gnb.ifl.common.validation.api;

import com.sap.it.gb.share.validation.Severity;

/**
 * One finding of a component check. The result object is the navigation URI of the element it
 * concerns (see ErrorMarkerUtil).
 */
public interface IResultMessage {

	Severity getSeverity();

	String getErrorCode();

	String getMessage();

	Object getResultObject();
}
