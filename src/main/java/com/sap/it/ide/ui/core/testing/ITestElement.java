package com.sap.it.ide.ui.core.testing;

import org.eclipse.core.resources.IFile;

/**
 * Adapter of an editor whose content can be tested in the testing view.
 */
public interface ITestElement {

	/** The integration flow file under test. */
	IFile getFile();
}
