package com.sap.it.ide.ui.core.logging;

/**
 * Writes error traces of one class to the plug-in log.
 */
public interface TracerI {

	void error(String message);

	void error(String message, String detail, Throwable cause);
}
