package com.sap.it.gnb.ifl.common.validation.api;

/**
 * A component (e.g. a mapping variant) a runtime type can execute.
 */
public interface IRuntimeComponent {

	String getName();
}
