package com.sap.core.expression.editor.share.context.utils;

/**
 * Kinds of files context objects are read from.
 */
public enum ResourceType {
	WSDL
}
