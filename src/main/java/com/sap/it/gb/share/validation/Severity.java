package com.sap.it.gb.share.validation;

/**
 * Severity of a validation message.
 */
public enum Severity {
	ERROR, WARNING, INFO
}
