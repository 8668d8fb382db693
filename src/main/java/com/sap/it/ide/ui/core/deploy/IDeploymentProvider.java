package com.sap.it.ide.ui.core.deploy;

import org.eclipse.core.resources.IProject;

/**
 * Deploys an integration project to a runtime. Contributed to
 * {@value DeploymentManger#EXTENSION_POINT}.
 */
public interface IDeploymentProvider {

	enum STATUS {
		SUCCESS, FAILURE, CANCELLED
	}

	STATUS deploy(IProject project) throws DeployException;
}
