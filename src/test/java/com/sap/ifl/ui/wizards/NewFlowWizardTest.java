/*
 * Drives the new-flow wizard and its neighbouring dialogs without blocking the test thread. Dialog
 * opens the wizard without blocking and gathers the first page's Text and Table controls in widget
 * tree order, so tests address fields by index: text 0 is the name, text 1 the location, text 2
 * the filter, table 0 the categories and table 1 the patterns or templates. answer queues a
 * handler before a blocking open() call; the handler runs inside that dialog's event loop and
 * retries a given number of times. find and click locate controls and fire selection events as a
 * user would.
 */
package com.sap.ifl.ui.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

import com.sap.ifl.ui.TestFlows;
import com.sap.ifl.ui.checks.ProjectContentCheck;
import com.sap.ifl.ui.checks.RuntimeTypeCheck;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.api.checks.IResult;
import com.sap.it.ide.ui.core.project.ProjectUtil;

/** File > New > Integration Flow (in a project of File > New > Integration Flow Project): a flow from each pattern, a location browsed to, and the checks of name and location. */
public class NewFlowWizardTest {

	/** The wizard in its dialog, as the New wizard opens it on a selected project. */
	public static class Dialog extends WizardDialog {
		/**
		 * The wizard's first page, holding the name, location and pattern controls.
		 */
		public final IFlowPatternsPage page;
		public final List<Text> texts = new ArrayList<>();
		public final List<Table> tables = new ArrayList<>();

		public Dialog(IResource selected) {
			super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), new CreateIFlowWizard());
			((CreateIFlowWizard) getWizard()).init(PlatformUI.getWorkbench(), new StructuredSelection(selected));
			// Without blocking, open() returns at once and the constructor can go on to read the
			// page.
			setBlockOnOpen(false);
			open();
			// Page controls exist only after open() creates them, so collecting must come after
			// it.
			page = (IFlowPatternsPage) getWizard().getPages()[0];
			collect((Control) page.getControl());
		}

		private void collect(Control control) {
			// Table is itself a Composite in SWT, so it is tested before the Composite branch;
			// otherwise it would be descended into instead of recorded.
			if (control instanceof Text) {
				texts.add((Text) control);
			} else if (control instanceof Table) {
				tables.add((Table) control);
			} else if (control instanceof Composite) {
				for (Control child : ((Composite) control).getChildren()) {
					collect(child);
				}
			}
		}

		/** Selects row of the table (0: categories, 1: patterns or templates) as a click does. */
		public void select(int table, int row) {
			tables.get(table).setSelection(row);
			// Table.setSelection fires no event, so the Selection event is sent by hand to run the
			// page's listener.
			tables.get(table).notifyListeners(SWT.Selection, new Event());
		}

		/** Names the flow, presses Finish and waits for the editor; returns the file made. */
		public IFile finish(String name) {
			texts.get(0).setText(name);
			// The page's error message is the assertion text, so a refused Finish says why.
			assertTrue(page.getErrorMessage(), getWizard().canFinish());
			finishPressed();
			TestFlows.processEvents();
			// The returned file is computed from the page's container project, the flow folder and
			// the name; it is not read back from what the wizard created.
			return ((IProject) page.getDiagramContainer().getProject()).getFolder(ProjectUtil.IFLOW_FOLDER)
					.getFile(name + ProjectUtil.IFLOW_EXTENSION);
		}
	}

	/** Answers the dialog that open() is about to show, once a shell of it is found (on the UI thread's next turns). */
	public static void answer(Predicate<Shell> dialog, Consumer<Shell> answer, int tries) {
		Display display = Display.getCurrent();
		// asyncExec runs later on the UI thread, once the caller has entered the event loop of the
		// dialog being opened.
		display.asyncExec(() -> {
			for (Shell shell : display.getShells()) {
				if (dialog.test(shell)) {
					answer.accept(shell);
					return;
				}
			}
			// Each retry queues a new runnable, so tries 100 allows up to 101 attempts; after that
			// the search stops without a report.
			if (tries > 0) {
				answer(dialog, answer, tries - 1);
			}
		});
	}

	/** The first control of the type (a button: with the text) in the control's tree. */
	public static <T extends Control> T find(Control control, Class<T> type, String text) {
		// A null text matches any control of the type; a non-null text casts to Button, so it is
		// meant for buttons.
		if (type.isInstance(control) && (text == null || text.equals(((Button) control).getText()))) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void click(Control control) {
		// Fires the Selection listeners directly, as a button click would.
		control.notifyListeners(SWT.Selection, new Event());
	}

	@After
	public void closeEditors() {
		TestFlows.page().closeAllEditors(false);
	}

	@Test
	public void createsAFlowFromEachPatternAndOpensIt() throws Exception {
		IProject project = TestFlows.createProject("WizardTest"); //$NON-NLS-1$
		// Eight patterns are expected; each pass opens a fresh dialog and picks the next row.
		for (int i = 0; i < 8; i++) {
			Dialog dialog = new Dialog(project);
			assertEquals(8, dialog.tables.get(1).getItemCount());
			dialog.select(1, i);
			IFile file = dialog.finish("Flow" + i); //$NON-NLS-1$
			assertTrue(file.exists());
			IEditorPart editor = TestFlows.page().getActiveEditor();
			assertEquals(file, editor.getEditorInput().getAdapter(IFile.class));
			IntegrationFlowEditorPage page = (IntegrationFlowEditorPage) ((IntegrationFlowMultiPageEditor) editor)
					.getGraphicalEditorPage();
			// Each new diagram must hold at least three shapes.
			assertTrue(page.getDiagramTypeProvider().getDiagram().getChildren().size() >= 3);
		}
	}

	@Test
	public void projectWizardMakesAProjectThatTakesAFlowAndPassesTheChecks() throws Exception {
		IWorkbenchWizard wizard = PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("com.sap.ide.ifl.project.support.ui.wizards.NewAvatarProject").createWizard(); //$NON-NLS-1$
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog projectDialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		projectDialog.setBlockOnOpen(false);
		projectDialog.open();
		// The first Text of the project wizard takes the project name.
		find(projectDialog.getShell(), Text.class, null).setText("NewProject"); //$NON-NLS-1$
		click(find(projectDialog.getShell(), Button.class, IDialogConstants.FINISH_LABEL));
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("NewProject"); //$NON-NLS-1$
		assertEquals("iflmap", ProjectUtil.getRuntimeProfileFromManifest(project)); //$NON-NLS-1$
		assertTrue(project.getFolder(ProjectUtil.IFLOW_FOLDER).exists());
		// Selecting a file inside the project, not the project itself, checks that the wizard
		// takes the location from the file's project.
		Dialog dialog = new Dialog(project.getFile(ProjectUtil.MANIFEST));
		dialog.select(1, 0);
		IFile file = dialog.finish("Orders"); //$NON-NLS-1$
		assertEquals(project.getFolder(ProjectUtil.IFLOW_FOLDER), file.getParent());
		assertEquals(file, TestFlows.page().getActiveEditor().getEditorInput().getAdapter(IFile.class));
		// A fresh project with one new flow must pass both project checks.
		assertEquals(IResult.Status.PASS, new ProjectContentCheck().executeChecks(project).getStatus());
		assertEquals(IResult.Status.PASS, new RuntimeTypeCheck().executeChecks(project).getStatus());
	}

	@Test
	public void browsesToTheFlowFolderOfAnotherProject() throws Exception {
		IProject other = TestFlows.createProject("WizardBrowseTarget"); //$NON-NLS-1$
		IProject project = TestFlows.createProject("WizardBrowse"); //$NON-NLS-1$
		// A manifest with Runtime-Profile none leaves the pattern table empty, as the next
		// assertion shows.
		TestFlows.write(project.getFile(ProjectUtil.MANIFEST), "Manifest-Version: 1.0\nRuntime-Profile: none\n"); //$NON-NLS-1$
		Dialog dialog = new Dialog(project);
		assertEquals(0, dialog.tables.get(1).getItemCount());
		// By name: naming a type of the split package org.eclipse.ui.dialogs (or org.eclipse.ui.part) in a test
		// wires that package to one of its bundles and hides the other half from the plug-in.
		answer(shell -> shell.getData() != null && "ContainerSelectionDialog".equals(shell.getData().getClass().getSimpleName()), shell -> { //$NON-NLS-1$
			Tree tree = find(shell, Tree.class, null);
			TreeItem item = null;
			// Walks the tree one path segment at a time: first the project name, then each part of
			// the flow folder path.
			for (String segment : (other.getName() + "/" + ProjectUtil.IFLOW_FOLDER).split("/")) { //$NON-NLS-1$ //$NON-NLS-2$
				for (TreeItem child : item == null ? tree.getItems() : item.getItems()) {
					if (segment.equals(child.getText())) {
						item = child;
					}
				}
				// The Expand event lets a lazily filled tree create the children the next segment
				// looks for; setExpanded alone fires no event.
				Event expand = new Event();
				expand.item = item;
				tree.notifyListeners(SWT.Expand, expand);
				item.setExpanded(true);
			}
			tree.setSelection(item);
			// setSelection fires no event, so a Selection event tells the dialog which container
			// was chosen.
			Event select = new Event();
			select.item = item;
			tree.notifyListeners(SWT.Selection, select);
			click(find(shell, Button.class, IDialogConstants.OK_LABEL));
		}, 100);
		// Pressing the browse button opens the container dialog, which blocks until the handler
		// above presses OK.
		click(find((Control) dialog.page.getControl(), Button.class, Messages.IFlowPatternsPage_15));
		// The location field shows the chosen folder's full workspace path.
		assertEquals(other.getFolder(ProjectUtil.IFLOW_FOLDER).getFullPath().toString(), dialog.texts.get(1).getText());
		// Once the location points to the other project, all eight patterns are listed again, so
		// the list follows the location's project.
		assertEquals(8, dialog.tables.get(1).getItemCount());
		dialog.select(1, 0);
		assertTrue(dialog.finish("Browsed").getProject().equals(other)); //$NON-NLS-1$
		assertTrue(other.getFolder(ProjectUtil.IFLOW_FOLDER).getFile("Browsed.iflw").exists()); //$NON-NLS-1$
	}

	@Test
	public void refusesBadNamesAndLocations() throws Exception {
		IProject project = TestFlows.createProject("WizardNames"); //$NON-NLS-1$
		// A flow file holding "x" lets the test detect whether a later Finish overwrote it.
		TestFlows.write(project.getFolder(ProjectUtil.IFLOW_FOLDER).getFile("Taken.iflw"), "x"); //$NON-NLS-1$ //$NON-NLS-2$
		Dialog dialog = new Dialog(project);
		try {
			Text name = dialog.texts.get(0), location = dialog.texts.get(1);
			// Each pair is a name and the error it must produce; the taken-name error puts the
			// name between two messages.
			String[][] cases = { { "a?b", Messages.IFlowPatternsPage_25 }, { "a/b", Messages.IFlowPatternsPage_23 }, //$NON-NLS-1$ //$NON-NLS-2$
					{ "Taken", Messages.IFlowPatternsPage_21 + "Taken" + Messages.IFlowPatternsPage_22 }, //$NON-NLS-1$ //$NON-NLS-2$
					{ "", Messages.IFlowPatternsPage_20 } }; //$NON-NLS-1$
			for (String[] c : cases) {
				name.setText(c[0]);
				// The case's name is the assertion message, so a failure shows which case broke.
				assertEquals(c[0], c[1], dialog.page.getErrorMessage());
				assertFalse(c[0], dialog.page.canFinish());
			}
			name.setText("Fine"); //$NON-NLS-1$
			assertNull(dialog.page.getErrorMessage());
			assertTrue(dialog.page.canFinish());
			// at the project itself the page does not see the flow folder; Finish refuses the taken name there
			location.setText("/" + project.getName()); //$NON-NLS-1$
			// Queued before Finish, which opens a message dialog when the name is taken; closing
			// the shell dismisses it.
			answer(shell -> shell.getData() instanceof org.eclipse.jface.dialogs.MessageDialog, Shell::close, 100);
			dialog.finish("Taken"); //$NON-NLS-1$
			// The file still holds "x", so the refused Finish did not overwrite it.
			assertEquals("x", new String(project.getFolder(ProjectUtil.IFLOW_FOLDER).getFile("Taken.iflw").getContents().readAllBytes(), "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			name.setText("Fine"); //$NON-NLS-1$
			location.setText("/NoSuchProject"); //$NON-NLS-1$
			// A location naming a project that does not exist gives its own error.
			assertEquals(Messages.IFlowPatternsPage_28, dialog.page.getErrorMessage());
			location.setText(""); //$NON-NLS-1$
			// An empty location gives the error for a missing location.
			assertEquals(Messages.IFlowPatternsPage_0, dialog.page.getErrorMessage());
		} finally {
			// Closing in finally keeps a failed assertion from leaving the wizard open for later
			// tests.
			dialog.close();
		}
	}
}
