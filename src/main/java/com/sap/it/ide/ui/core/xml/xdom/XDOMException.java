package com.sap.it.ide.ui.core.xml.xdom;

/**
 * The XML could not be read.
 */
public class XDOMException extends Exception {

	private static final long serialVersionUID = 1L;

	public XDOMException(String message, Throwable cause) {
		super(message, cause);
	}
}
