package com.sap.it.ide.ui.core.api.checks;

import org.eclipse.core.resources.IProject;

/**
 * A check run by the check manager over a project. Checks are contributed through the extension
 * point com.sap.it.ide.ui.core.checks, which also names the result type of each check.
 */
public interface ICheck {

	IResult executeChecks(IProject project);
}
