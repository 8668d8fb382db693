package com.sap.it.ide.ui.core.checks;

/**
 * Thrown when checks are asked for a project that has unsaved editors: checks read the saved files.
 */
public class DirtyEditorException extends Exception {

	private static final long serialVersionUID = 1L;

	public DirtyEditorException(String message) {
		super(message);
	}
}
