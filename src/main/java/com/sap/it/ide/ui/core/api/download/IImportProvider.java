package com.sap.it.ide.ui.core.api.download;

import java.util.HashMap;

import org.eclipse.core.resources.IProject;

/**
 * Imports objects of a type, e.g. mappings or interfaces from a repository, into a project.
 * Contributed to {@value com.sap.it.ide.ui.core.download.ImportManager#EXTENSION_POINT}.
 */
public interface IImportProvider {

	void startImport(IProject project, String type, HashMap<String, Object> parameters);
}
