package com.sap.ifl.ui;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.ide.IDE;

import com.sap.ifl.pattern.IPatternSelection;
import com.sap.it.ide.ui.core.project.ProjectUtil;

/** Workspace fixtures for the tests: integration flow projects and flows made from the patterns. */
public final class TestFlows {

	public static final String NATURE = "com.sap.ide.ifl.project.support.project.nature"; //$NON-NLS-1$

	private TestFlows() {
	}

	/** A new project with the integration flow layout and a manifest for the iflmap profile. */
	public static IProject createProject(String name) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			project.delete(true, true, null);
		}
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(name);
		description.setNatureIds(new String[] { NATURE });
		project.create(description, null);
		project.open(null);
		String[] path = (ProjectUtil.IFLOW_FOLDER).split("/"); //$NON-NLS-1$
		IFolder folder = null;
		for (String segment : path) {
			folder = folder == null ? project.getFolder(segment) : folder.getFolder(segment);
			folder.create(true, true, null);
		}
		project.getFolder("META-INF").create(true, true, null); //$NON-NLS-1$
		write(project.getFile(ProjectUtil.MANIFEST), "Manifest-Version: 1.0\nRuntime-Type: IFLMAP\nRuntime-Profile: iflmap\n"); //$NON-NLS-1$
		return project;
	}

	/** A flow named name in the project, with the content of the pattern for the iflmap profile. */
	public static IFile createFlow(IProject project, String name, IPatternSelection pattern) throws CoreException {
		IFile file = project.getFolder(ProjectUtil.IFLOW_FOLDER).getFile(name + ProjectUtil.IFLOW_EXTENSION);
		InputStream content = pattern.getContent("iflmap"); //$NON-NLS-1$
		file.create(content, true, null);
		return file;
	}

	public static void write(IFile file, String text) throws CoreException {
		InputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	public static IEditorPart open(IFile file) throws PartInitException {
		IEditorPart editor = IDE.openEditor(page(), file);
		processEvents();
		return editor;
	}

	/** Runs the editor's handler of a workbench action (Edit > Undo, Copy, Paste ...), as its key or menu item does. */
	public static void runAction(IEditorPart editor, ActionFactory action) {
		editor.getEditorSite().getActionBars().getGlobalActionHandler(action.getId()).run();
		processEvents();
	}

	public static void processEvents() {
		Display display = Display.getCurrent();
		while (display.readAndDispatch()) {
			// drain the UI queue
		}
	}
}
