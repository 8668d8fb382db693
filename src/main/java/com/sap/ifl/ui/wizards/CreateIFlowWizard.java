package com.sap.ifl.ui.wizards;

import com.sap.ifl.pattern.IPatternSelection;
import com.sap.ifl.ui.PluginActivator;
import com.sap.it.gnb.ifl.common.pattern.IPattern;
import com.sap.it.gnb.ifl.common.pattern.PatternFactory;
import com.sap.it.ide.ui.core.api.template.IFlowTemplate;
import com.sap.it.ide.ui.core.console.ConsoleManager;
import com.sap.it.ide.ui.core.project.ProjectUtil;
import com.sap.it.ide.ui.core.util.IFlowXmlUtil;
import com.sap.it.ifl.template.support.manager.TemplateManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.bpmn2.modeler.core.utils.ErrorUtils;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

/**
 * This class manages the creation of an .iflw file in a pre-defined project
 * structure.
 */
public class CreateIFlowWizard extends Wizard implements INewWizard {

	private static final String INTEGRATION_FLOW_EDITOR_ID = "com.sap.it.ifl.ui.editor.IntegrationFlowEditor";
	private IFlowPatternsPage iflowPatternsPage;

	/** A new iFlow file can only be created at this location */
	private IContainer selectedResource = null;

	private ILog LOG = PluginActivator.getDefault().getLog();
	
	private String FILE_PATH = "/src/main/resources/scenarioflows/integrationflow";

	/**
	 * Constructor
	 * 
	 */
	public CreateIFlowWizard() {
		super();
		setWindowTitle(Messages.CreateIFlowWizard_0);
		setNeedsProgressMonitor(true);
	}


	/**
	 * Creates the .iflw file
	 * 
	 */
	@Override
	public boolean performFinish() {
		// Flow for creating a template -
		// 1. Get the Name of the iFlow using the iFlow Configuration Page
		// 2. Place the file at meaningful location within the project
		// structure
		// 3. Open the Editor to see if the .iflw file has been created.

		checkForMultipleIflows();
		// This call must come first because it fills selectedResource from the diagram container
		// when init found none, and the next lines dereference it.
		final String fileName = iflowPatternsPage.getIFlowName() + ".iflw";

		final IResource container = iflowPatternsPage.getDiagramContainer();

		final Object selectedBaseElement = iflowPatternsPage.getSelection();
		final IProject selectedProject = selectedResource.getProject();
		// The iFlow XML must now on-the-fly get the right Version Tag

		IRunnableWithProgress op = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {
					InputStream patternStream = null;

					IPath path = container.getFullPath();
					// Don't append the folder path again if the container
					// already lies within it
					if (path != null && path.toString().contains(FILE_PATH)) {
						path = path.append("/" + fileName);
					} else if (path != null) {
						path = path.append(FILE_PATH + "/" + fileName);
					}

					if (selectedBaseElement instanceof IPatternSelection) {
						IPatternSelection selectedPattern = (IPatternSelection) selectedBaseElement;

						patternStream = selectedPattern.getContent(ProjectUtil
								.getRuntimeProfileFromManifest(selectedProject));
					}

					// A template replaces any pattern stream, and it is only read when a target
					// path exists.
					if (selectedBaseElement instanceof IFlowTemplate) {
						com.sap.it.ide.ui.core.api.core.IResource resource = null;
							resource = TemplateManager.getInstance().getTemplate(
									((IFlowTemplate) selectedBaseElement).getUri());
						if (resource != null && path != null) {
							String xml = (String) resource.getContent().get("xml");
							xml = IFlowXmlUtil.insertVersionTag(xml);
							// The template XML is written as UTF-8 bytes.
							patternStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
						}
					}

					// When no stream was produced, nothing is written and no editor opens, yet
					// performFinish still returns true.
					if (patternStream != null && path != null) {
						IFile iFile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
						// An existing file of that name is refused, as the page refuses it; the
						// message is shown in the error dialog and the wizard stays open.
						if (!iFile.exists()) {
							iFile.create(patternStream, true, new NullProgressMonitor());
						} else {
							throw new CoreException(new Status(IStatus.ERROR, "com.sap.ifl.ui", Messages.IFlowPatternsPage_21
									+ path.removeFileExtension().lastSegment() + Messages.IFlowPatternsPage_22));
						}
						openEditor(iFile);
					}
				} catch (CoreException e) {
					// Checked failures are wrapped so performFinish can show their message in an
					// error dialog.
					throw new InvocationTargetException(e);
				} catch (UnsupportedEncodingException e) {
					throw new InvocationTargetException(e);
				} finally {
					// The monitor is closed even when creation fails.
					monitor.done();
				}
			}
		};

		try {
			// The operation runs forked on a worker thread and cannot be cancelled; exceptions it
			// wraps reach the catch below.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), Messages.CreateIFlowWizard_0, realException.getMessage());
			return false;
		}
		return true;
	}
	
	
	private void checkForMultipleIflows(){
		
		if (selectedResource == null) {
			selectedResource = iflowPatternsPage.getDiagramContainer().getProject();
		}
		if (selectedResource != null) {
			IProject selectedProject = selectedResource.getProject();
			int count = ProjectUtil.getCountOfIflows(selectedProject.getLocation().toFile());
			// One or more existing flows only triggers a warning in the log and console; creation
			// still goes ahead.
			if(count >= 1){
				LOG.log(new Status(IStatus.WARNING, "com.sap.ifl.ui", Messages.CreateIFlowWizard_1));
				ConsoleManager.getInstance().showConsole();
				ConsoleManager.getInstance().writeMessage(Messages.CreateIFlowWizard_1);
			}
		}
	}
	

	/**
	 * Opens an Editor for the specified iFlowResource
	 * 
	 * @param iFile
	 *            the iFlow DiagramResource
	 */
	private void openEditor(final IFile iFile) {
		// The operation runs off the UI thread, so opening the editor is posted to the display
		// thread.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				try {
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(new FileEditorInput(iFile), INTEGRATION_FLOW_EDITOR_ID);
				} catch (PartInitException e) {
					String error = Messages.CreateIFlowWizard_0;
		            IStatus status = new Status(IStatus.ERROR, "com.sap.ifl.ui", error, e);
		            ErrorUtils.showErrorWithLogging(status);
				}
			}
		});
	}

	/**
	 * Initializes the iFlowWizard
	 * 
	 * @param workbench
	 *            the workbench
	 * @param selection
	 *            the selection
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Only the first selected element decides the target location.
		Object objectSelection = selection.getFirstElement();

		if (objectSelection != null) {
			IProject selectedProject = null;
			if (objectSelection instanceof IFolder) {
				selectedProject = ((IFolder) objectSelection).getProject();
			} else if (objectSelection instanceof IProject) {
				selectedProject = ((IProject) objectSelection).getProject();
			} else if (objectSelection instanceof IWorkspaceRoot) {
				selectedProject = ((IWorkspaceRoot) objectSelection).getProject();
			} else if (objectSelection instanceof IJavaElement) {
				selectedProject = ((IJavaElement) objectSelection).getJavaProject().getProject();
			} else if (objectSelection instanceof IFile) {
				selectedProject = ((IFile) objectSelection).getProject();
			}



			if (selectedProject != null) {
				try {
					// For projects with this nature, the target is always the integration-flow
					// folder, whatever was selected; return skips the fallback below.
					if (selectedProject.hasNature("com.sap.ide.ifl.project.support.project.nature")) {
						selectedResource = selectedProject.getFolder(new Path("src/main/resources/scenarioflows/integrationflow"));
						return;
					}
				} catch (CoreException e) {
					// hasNature fails on a project that is closed or missing, and that becomes an
					// IllegalArgumentException.
					throw new IllegalArgumentException("Invalid Project Passed", e);
				}
			}
			// For other projects, the fallback is the selected container itself, or the parent of
			// a selected file; a non-resource element leaves it null.
			if (selectedResource == null && objectSelection instanceof IResource) {
				if (objectSelection instanceof IContainer) {
					selectedResource = (IContainer)objectSelection;
				} else {
					selectedResource = ((IResource)objectSelection).getParent();
				}
			}
		}
	}

	/**
	 * Adds the iFlow patterns page
	 * 
	 */
	@Override
	public void addPages() {
		// Without a target location, the page is built without patterns or a runtime profile.
		if (selectedResource != null) {
			final String selectedProfile = ProjectUtil.getRuntimeProfileFromManifest(selectedResource.getProject());
			// IFlow Pattern Page is the first page of the Wizard
			iflowPatternsPage = new IFlowPatternsPage("IFlow", selectedResource);

			List<IPattern> listOfPatterns = PatternFactory.getSupportedPatterns(selectedProfile);

			iflowPatternsPage.setPatterns(listOfPatterns);
			iflowPatternsPage.setSelectedProfile(selectedProfile);

		} else {
			iflowPatternsPage = new IFlowPatternsPage("IFlow", false);
		}
		addPage(iflowPatternsPage);
	}

	/**
	 * Controls if the Wizard can finish, as decided by the patterns page
	 * 
	 * @return true if the wizard can finish, false otherwise
	 */
	@Override
	public boolean canFinish() {
		// iflowPatternsPage is created in addPages, so this must not be called before pages are
		// added.
		return iflowPatternsPage.canFinish();
	}
}
