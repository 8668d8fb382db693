package com.sap.it.ide.ui.core.api.runtime;

/**
 * A component a flow needs at runtime, e.g. an adapter or a mapping, with its type.
 */
public interface IRuntimeComponent {

	String getName();

	void setName(String name);

	String getType();

	void setType(String type);
}
