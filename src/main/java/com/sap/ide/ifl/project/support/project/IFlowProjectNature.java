package com.sap.ide.ifl.project.support.project;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The nature {@value #NATURE_ID} of an integration project: the flow wizard puts flows of such a
 * project into its flow folder, and MarkerUtils clears the decorators of its flows when it is
 * closed or built. It adds no builder.
 */
public class IFlowProjectNature implements IProjectNature {

	public static final String NATURE_ID = "com.sap.ide.ifl.project.support.project.nature"; //$NON-NLS-1$

	private IProject project;

	@Override
	public void configure() {
	}

	@Override
	public void deconfigure() {
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
