/*
 * Provides the single page of the script file wizard, built on the workbench's new-file page. The
 * constructor finds a project from a selected project, package fragment or file, ensures that
 * project has src/main/resources/script, and preselects that folder together with a unique .groovy
 * script name. validatePage replaces the base checks. It requires a name, a container other than
 * the root, a supported script type and a path under the script folder, and it checks a name
 * without a dot with .groovy appended.
 */
package com.sap.ifl.ui.features.script;

import com.sap.ifl.ui.util.Util;
import com.sap.it.core.ifl.common.util.IFlowUtility;

import java.text.MessageFormat;

import org.eclipse.core.internal.resources.File;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.internal.core.PackageFragment;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

public class NewScriptFileWizardPage extends WizardNewFileCreationPage {

	public NewScriptFileWizardPage(String pageName, IStructuredSelection selection) throws CoreException {
		super(pageName, selection);
		// preselect the project's script folder and a unique default file name
		if (selection != null && selection.getFirstElement() != null) {
			Object element = selection.getFirstElement();
			IFolder folder = null;
			IProject project = null;
			if (element != null) {
				if (element instanceof IProject)
					project = (IProject) element;
				else if (element instanceof PackageFragment) {
					PackageFragment packageFragment = (PackageFragment) element;
					// getCorrespondingResource can throw, and the constructor passes that on to
					// the wizard's addPages.
					project = packageFragment.getCorrespondingResource().getProject();
				} else if (element instanceof File) {
					File scriptFile = (File) element;
					project = scriptFile.getParent().getProject();
				}
				if (project != null) {
					// The folder is created if needed before it is selected as the container.
					com.sap.ifl.ui.util.Util.createPackageIfReqd(project, "src/main/resources/script"); //$NON-NLS-1$
					folder = project.getFolder("src/main/resources/script"); //$NON-NLS-1$
					if (folder != null)
						setContainerFullPath(folder.getFullPath());

					if (selection != null)
						setFileName(Util.getUniqueFilenameWithMaxIndex(project, "src/main/resources/script", //$NON-NLS-1$
								"script", ".groovy")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}

	@Override
	protected boolean validatePage() {
		// Messages are cleared first so that an earlier error does not remain once the input is
		// valid.
		setMessage(null);
		setErrorMessage(null);

		final String fileName = getFileName();
		final IPath fullPath = getContainerFullPath();

		if (fileName == null || fileName.trim().isEmpty()) {
			setErrorMessage(Messages.NewScriptFileWizardPage_4);
			return false;
		}

		// The workspace root, shown as "/", is rejected because a file needs a project folder.
		if (fullPath == null || fullPath.isEmpty() || (fullPath.toString() == null) || ("/".equals(fullPath.toString().trim()))) { //$NON-NLS-1$
			setErrorMessage(Messages.NewScriptFileWizardPage_3);
			return false;
		}
		
		if (!IFlowUtility.isScriptFileTypeSupported(fileName)) {
			setErrorMessage(Messages.NewScriptFileWizardPage_0);
			return false;
		}

		String path = fullPath.toString();
		if (path != null) {
			// This is a substring check, so any container whose path contains the script folder
			// path passes, including its subfolders.
			if (!path.contains("src/main/resources/script")) { //$NON-NLS-1$
				setErrorMessage(MessageFormat.format(Messages.NewScriptFileWizardPage_1,
						"src/main/resources/script")); //$NON-NLS-1$
				return false;
			}
		}


		// Only names without a dot are checked against the workspace here, using the name with
		// .groovy appended, because that is the name the wizard will create; a name already taken
		// by a file or folder is rejected.
		if (fileName.lastIndexOf('.') == -1) {
			final String newFileName = this.addDefaultExtension(fileName);
			IPath resourcePath = fullPath.append(newFileName);
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IStatus result = workspace.validatePath(resourcePath.toString(), 2);
			if (!result.isOK()) {
				setErrorMessage(result.getMessage());
				return false;
			}

			if (workspace.getRoot().getFolder(resourcePath).exists() || workspace.getRoot().getFile(resourcePath).exists()) {
				setErrorMessage(Messages.NewScriptFileWizardPage_2);
				return false;
			}

		} else {
			// A name such as ".groovy" has nothing before its last dot and is rejected.
			final String filePrefix = fileName.substring(0, fileName.lastIndexOf('.'));
			if (filePrefix.isEmpty()) {
				setErrorMessage(Messages.NewScriptFileWizardPage_5);
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Appends .groovy without looking for an existing extension; both callers pass only names that
	 * contain no dot.
	 */
	String addDefaultExtension(final String filename) {
		StringBuffer newFileName = new StringBuffer(filename);
		newFileName = newFileName.append(".groovy"); //$NON-NLS-1$
		return newFileName.toString();
	}
	
	
	/**
	 * The empty overrides of this method and createLinkTarget leave out the base page's advanced
	 * controls and its link target.
	 */
	@Override
	protected void createAdvancedControls(Composite parent) {
		// Do nothing
	}
	
	@Override
	protected void createLinkTarget() {
		// Do nothing
	}

}
