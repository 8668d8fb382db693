package com.sap.it.ide.ui.core.api.core;

import java.util.Map;

/**
 * A stored resource with its content, e.g. a template's "xml" and "description".
 */
public interface IResource extends IResourceHeader {

	Map<String, Object> getContent();
}
