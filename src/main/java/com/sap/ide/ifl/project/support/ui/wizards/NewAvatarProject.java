package com.sap.ide.ifl.project.support.ui.wizards;

import com.sap.ide.ifl.project.support.project.IFlowProjectNature;
import com.sap.ifl.ui.wizards.Messages;
import com.sap.it.ide.ui.core.project.ProjectUtil;
import com.sap.it.rtprofile.RuntimeNodeProfileFactory;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * Creates an integration project in the layout the flow wizard and the project checks read: the
 * project nature, the flow folder and a manifest naming the IFLMAP runtime and the default runtime
 * profile.
 */
public class NewAvatarProject extends BasicNewResourceWizard {

	/** One of RuntimeManager.getSupportedRuntimes(). */
	private static final String RUNTIME_TYPE = "IFLMAP"; //$NON-NLS-1$

	private WizardNewProjectCreationPage page;

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		super.init(workbench, selection);
		setWindowTitle(Messages.NewAvatarProject_0);
	}

	@Override
	public void addPages() {
		page = new WizardNewProjectCreationPage("NewAvatarProject"); //$NON-NLS-1$
		page.setTitle(Messages.NewAvatarProject_1);
		page.setDescription(Messages.NewAvatarProject_2);
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		IProject project = page.getProjectHandle();
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
		description.setLocationURI(page.useDefaults() ? null : page.getLocationURI());
		description.setNatureIds(new String[] { IFlowProjectNature.NATURE_ID });
		IFile manifest = project.getFile(ProjectUtil.MANIFEST);
		String headers = "Manifest-Version: 1.0\n" + ProjectUtil.RUNTIME_TYPE_HEADER + ": " + RUNTIME_TYPE + "\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ ProjectUtil.RUNTIME_PROFILE_HEADER + ": " //$NON-NLS-1$
				+ RuntimeNodeProfileFactory.getProductProfileManager().getDefaultProfileId() + "\n"; //$NON-NLS-1$
		try {
			project.create(description, null);
			project.open(null);
			ProjectUtil.createFolderIfReqd(project.getFolder(ProjectUtil.IFLOW_FOLDER), null);
			ProjectUtil.createFolderIfReqd((IFolder) manifest.getParent(), null);
			manifest.create(new ByteArrayInputStream(headers.getBytes(StandardCharsets.UTF_8)), true, null);
		} catch (CoreException e) {
			MessageDialog.openError(getShell(), Messages.NewAvatarProject_0, e.getMessage());
			return false;
		}
		// Selected in the explorer, the project is where File > New > Integration Flow puts the flow.
		selectAndReveal(project);
		return true;
	}
}
