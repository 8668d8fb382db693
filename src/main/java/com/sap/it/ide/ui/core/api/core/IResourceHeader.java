package com.sap.it.ide.ui.core.api.core;

/**
 * Identifies a stored resource, e.g. a flow template: its key in the store and its name.
 */
public interface IResourceHeader {

	String getKey();

	String getName();
}
