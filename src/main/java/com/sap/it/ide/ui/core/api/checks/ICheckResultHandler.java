package com.sap.it.ide.ui.core.api.checks;

/**
 * Shows the results of checks, for example as markers. Handlers are contributed through the
 * extension point com.sap.it.ide.ui.core.checkResultHandlers and receive the results of the checks
 * whose type is one of the '|'-separated types of {@link #getType()}.
 */
public interface ICheckResultHandler {

	void handleResult(String projectId, IResult result);

	String getType();

	/** Removes what earlier results of the project left behind. */
	void resetMarkers(String projectId);
}
