/*
 * Runs the workbench wizard that creates a script file. init stores the selection and title,
 * addPages builds the single page from that selection, and performFinish asks the page to create
 * the file, writes a template chosen by the file's extension and opens it in an editor. The page's
 * validatePage drives canFinish, so the Finish button follows the page's checks. Failures while
 * loading or writing a template are logged and do not stop the editor from opening.
 */
package com.sap.ifl.ui.features.script;

import com.sap.ifl.ui.PluginActivator;
import com.sap.it.core.resource.ResourceFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import org.eclipse.bpmn2.modeler.core.utils.ErrorUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.content.IContentTypeManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

public class NewScriptFileWizard extends Wizard implements INewWizard {

	private NewScriptFileWizardPage fNewFilePage;

	private String newFileName;

	private IStructuredSelection ssel;

	private static ILog LOG = com.sap.ifl.ui.PluginActivator.getDefault().getLog();

	@Override
	public void addPages() {

		// The page constructor can throw CoreException while preparing the script folder. In that
		// case the error is shown and logged, no page is added, and fNewFilePage stays null, which
		// canFinish and performFinish both check.
		try {
			fNewFilePage = new NewScriptFileWizardPage("NewFileCreationPage", ssel); //$NON-NLS-1$

		} catch (Exception e) {
			String error = Messages.NewScriptFileWizard_3;
			IStatus status = new Status(IStatus.ERROR, "com.sap.it.ide.ui.core", error, e); //$NON-NLS-1$
			ErrorUtils.showErrorWithLogging(status);
			return;
		}

		fNewFilePage.setTitle(Messages.NewScriptFileWizard_0);
		fNewFilePage.setDescription(Messages.NewScriptFileWizard_1);
		addPage(fNewFilePage);
	}

	public void init(IWorkbench aWorkbench, IStructuredSelection aSelection) {
		// The workbench calls init before addPages, so the selection has to be stored here for the
		// page constructor to preselect a folder.
		ssel = aSelection;
		setWindowTitle(Messages.NewScriptFileWizard_2);
	}

	public boolean canFinish() {
		if (fNewFilePage != null)
			return fNewFilePage.validatePage();
		return super.canFinish();
	}

	public boolean performFinish() {

		boolean performedOK = false;
		// No page when its constructor failed in addPages; there is nothing to create.
		if (fNewFilePage == null) {
			return false;
		}

		String fileName = fNewFilePage.getFileName();
		// A name with no dot gets the default extension before the file is created, so "transform"
		// becomes "transform.groovy"; a name such as "a.txt" is left unchanged.
		if (fileName.lastIndexOf('.') == -1) {
			newFileName = fNewFilePage.addDefaultExtension(fileName);
			fNewFilePage.setFileName(newFileName);
		}

		// A null result means no file was created, so nothing is opened and false keeps the wizard
		// open.
		final IFile file = fNewFilePage.createNewFile();

		int offset[] = new int[1];

		if (file != null) {
			// The name is read back from the created file so that the template choice matches the
			// extension actually used.
			newFileName = file.getName();

			// This stays empty for extensions other than .js, .gsh and .groovy, so such files are
			// written with no content.
			String templateString = "";

			if (newFileName != null && newFileName.endsWith(".js")) { //$NON-NLS-1$
				try {
					// The template bytes are decoded as UTF-8. An IOException is only logged,
					// which leaves the file empty.
					byte[] stream = ResourceFactory.getResource("template://javascript");
					String content = new String(stream, "UTF-8"); //$NON-NLS-1$
					templateString += content;
				} catch (IOException e) {
					LOG.log(new Status(IStatus.ERROR, "com.sap.it.ide.ui.core", e.getMessage(), e)); //$NON-NLS-1$
				}
			} else if (newFileName != null && (newFileName.endsWith(".gsh") || newFileName.endsWith(".groovy"))) { //$NON-NLS-1$ //$NON-NLS-2$
				try {
					byte[] stream = ResourceFactory.getResource("template://groovy");
					String content = new String(stream, "UTF-8"); //$NON-NLS-1$
					templateString += content;
				} catch (IOException e) {
					LOG.log(new Status(IStatus.ERROR, "com.sap.it.ide.ui.core", e.getMessage(), e)); //$NON-NLS-1$
				}
			}
			if (templateString != null) {
				String charSet = "UTF-8"; //$NON-NLS-1$
				try {
					// The text is encoded into UTF-8 bytes in memory and passed to setContents
					// with force true and keepHistory false, replacing what createNewFile wrote.
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					OutputStreamWriter outputStreamWriter = null;
					if (charSet == null || charSet.trim().equals("")) { //$NON-NLS-1$
						outputStreamWriter = new OutputStreamWriter(outputStream, Charset.defaultCharset());
					} else {
						outputStreamWriter = new OutputStreamWriter(outputStream, charSet);
					}

					outputStreamWriter.write(templateString);
					outputStreamWriter.flush();
					outputStreamWriter.close();
					ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
					file.setContents(inputStream, true, false, null);
					inputStream.close();
				} catch (Exception e) {
					LOG.log(new Status(IStatus.ERROR, "com.sap.it.ide.ui.core", e.getMessage(), e)); //$NON-NLS-1$
				}
			}
			openEditor(file, offset[0]);
			performedOK = true;
		}

		return performedOK;
	}

	/**
	 * Picks the default editor for the file's content type, using the plain text type when the
	 * file has no content description, and then opens the file on the UI thread. If the lookup
	 * throws, nothing is opened.
	 */
	private void openEditor(final IFile file, int cursorOffset) {
		String editorId = null;

		try {

			IContentType contentType = null;
			if (file.getContentDescription() == null)
				contentType = Platform.getContentTypeManager().getContentType(IContentTypeManager.CT_TEXT);
			else
				contentType = file.getContentDescription().getContentType();

			IEditorDescriptor editor = PlatformUI.getWorkbench().getEditorRegistry()
					.getDefaultEditor(file.getFullPath().toString(), contentType);
			if (editor != null)
				editorId = editor.getId();
		} catch (CoreException e) {

			LOG.log(new Status(IStatus.ERROR, "com.sap.it.ide.ui.core", e.getMessage(), e)); //$NON-NLS-1$

			return;
		}
		final String finalEditorId = editorId;
		// asyncExec defers the opening to the UI thread. If there is no active window or page,
		// nothing is opened and nothing is reported.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchWindow dw = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				try {
					if (dw != null) {
						IWorkbenchPage page = dw.getActivePage();
						if (page != null) {
							IEditorPart editor = page.openEditor(new FileEditorInput(file), finalEditorId, true);
							editor.setFocus();
						}
					}
				} catch (PartInitException e) {

					LOG.log(new Status(IStatus.ERROR, "com.sap.it.ide.ui.core", e.getMessage(), e)); //$NON-NLS-1$
				}
			}
		});
	}

	public void createLinkTarget() {
	}

	/**
	 * Returns null until performFinish sets the name, and stays null if a name that already had a
	 * dot produced no file.
	 */
	public String getFileName() {
		return newFileName;
	}

}
