package com.sap.ifl.ui.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

import com.sap.ifl.ui.TestFlows;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.project.ProjectUtil;

/** File > New > Integration Flow: a flow from each pattern, and the checks of name and location. */
public class NewFlowWizardTest {

	/** The wizard in its dialog, as the New wizard opens it on a selected project. */
	public static class Dialog extends WizardDialog {
		public final IFlowPatternsPage page;
		public final List<Text> texts = new ArrayList<>();
		public final List<Table> tables = new ArrayList<>();

		public Dialog(IProject project) {
			super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), new CreateIFlowWizard());
			((CreateIFlowWizard) getWizard()).init(PlatformUI.getWorkbench(), new StructuredSelection(project));
			setBlockOnOpen(false);
			open();
			page = (IFlowPatternsPage) getWizard().getPages()[0];
			collect((Control) page.getControl());
		}

		private void collect(Control control) {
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
			tables.get(table).notifyListeners(SWT.Selection, new Event());
		}

		/** Names the flow, presses Finish and waits for the editor; returns the file made. */
		public IFile finish(String name) {
			texts.get(0).setText(name);
			assertTrue(page.getErrorMessage(), getWizard().canFinish());
			finishPressed();
			TestFlows.processEvents();
			return ((IProject) page.getDiagramContainer().getProject()).getFolder(ProjectUtil.IFLOW_FOLDER)
					.getFile(name + ProjectUtil.IFLOW_EXTENSION);
		}
	}

	@After
	public void closeEditors() {
		TestFlows.page().closeAllEditors(false);
	}

	@Test
	public void createsAFlowFromEachPatternAndOpensIt() throws Exception {
		IProject project = TestFlows.createProject("WizardTest"); //$NON-NLS-1$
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
			assertTrue(page.getDiagramTypeProvider().getDiagram().getChildren().size() >= 3);
		}
	}

	@Test
	public void refusesBadNamesAndLocations() throws Exception {
		IProject project = TestFlows.createProject("WizardNames"); //$NON-NLS-1$
		TestFlows.write(project.getFolder(ProjectUtil.IFLOW_FOLDER).getFile("Taken.iflw"), "x"); //$NON-NLS-1$ //$NON-NLS-2$
		Dialog dialog = new Dialog(project);
		try {
			Text name = dialog.texts.get(0), location = dialog.texts.get(1);
			String[][] cases = { { "a?b", Messages.IFlowPatternsPage_25 }, { "a/b", Messages.IFlowPatternsPage_23 }, //$NON-NLS-1$ //$NON-NLS-2$
					{ "Taken", Messages.IFlowPatternsPage_21 + "Taken" + Messages.IFlowPatternsPage_22 }, //$NON-NLS-1$ //$NON-NLS-2$
					{ "", Messages.IFlowPatternsPage_20 } }; //$NON-NLS-1$
			for (String[] c : cases) {
				name.setText(c[0]);
				assertEquals(c[0], c[1], dialog.page.getErrorMessage());
				assertFalse(c[0], dialog.page.canFinish());
			}
			name.setText("Fine"); //$NON-NLS-1$
			assertNull(dialog.page.getErrorMessage());
			assertTrue(dialog.page.canFinish());
			location.setText("/NoSuchProject"); //$NON-NLS-1$
			assertEquals(Messages.IFlowPatternsPage_28, dialog.page.getErrorMessage());
			location.setText(""); //$NON-NLS-1$
			assertEquals(Messages.IFlowPatternsPage_0, dialog.page.getErrorMessage());
		} finally {
			dialog.close();
		}
	}
}
