/*
 * Checks end to end that a flow built from the point-to-point pattern opens in the multi-page
 * editor on its graphical page, that each BPMN shape in its model has a pictogram element in the
 * diagram, and that a rename can be undone, redone and saved to disk. All steps act on one editor
 * and model, so their order matters: the rename comes before undo and redo, and redo comes before
 * the save that the reload checks.
 */
package com.sap.ifl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Definitions;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.bpmn2.di.BPMNShape;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.After;
import org.junit.Test;

import com.sap.ifl.pattern.impl.PointToPointPattern;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;

/** An .iflw opens in the integration flow editor, shows its elements, and saves a change. */
public class EditorTest {

	@After
	public void closeEditors() {
		// Passing false closes editors without saving, so a dirty editor left by a failed test
		// cannot prompt and block the next one.
		TestFlows.page().closeAllEditors(false);
	}

	@Test
	public void opensEditsAndSavesAFlow() throws Exception {
		IProject project = TestFlows.createProject("EditorTest"); //$NON-NLS-1$
		IFile file = TestFlows.createFlow(project, "Flow", new PointToPointPattern()); //$NON-NLS-1$
		IEditorPart editor = TestFlows.open(file);
		assertTrue(editor instanceof IntegrationFlowMultiPageEditor);
		IntegrationFlowEditorPage page = (IntegrationFlowEditorPage) ((IntegrationFlowMultiPageEditor) editor).getGraphicalEditorPage();
		assertEquals(page, ((IntegrationFlowMultiPageEditor) editor).getSelectedPage());

		Definitions definitions = page.getModelHandler().getDefinitions();
		int shapes = 0;
		for (TreeIterator<EObject> it = definitions.eAllContents(); it.hasNext();) {
			EObject next = it.next();
			if (next instanceof BPMNShape) {
				shapes++;
				BaseElement element = ((BPMNShape) next).getBpmnElement();
				// The element id is the failure message, so a failing run names the element with
				// no pictogram.
				assertFalse(element.getId(), Graphiti.getLinkService()
						.getPictogramElements(page.getDiagramTypeProvider().getDiagram(), element).isEmpty());
			}
		}
		assertTrue(shapes > 3);

		Definitions defs = definitions;
		TransactionalEditingDomain domain = page.getEditingDomain();
		// Running the change as a RecordingCommand on the domain's command stack makes it a write
		// transaction and records it for undo.
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				defs.setName("Renamed"); //$NON-NLS-1$
			}
		});
		TestFlows.processEvents();
		assertTrue(editor.isDirty());
		// a second flow shares the action bars: undo and redo act on the active flow
		TestFlows.open(TestFlows.createFlow(project, "Other", new PointToPointPattern())); //$NON-NLS-1$
		// Reactivating the first editor makes the shared undo and redo actions target its command
		// stack, not the one for "Other".
		TestFlows.page().activate(editor);
		TestFlows.runAction(editor, ActionFactory.UNDO);
		// Undo returns the model to its saved state, so the editor is clean again.
		assertFalse(editor.isDirty());
		TestFlows.runAction(editor, ActionFactory.REDO);
		// Redo reapplies the rename, so the save writes "Renamed".
		editor.doSave(null);
		assertFalse(editor.isDirty());

		// A new resource set reads the file from disk instead of returning the editor's in-memory
		// model.
		Resource reloaded = new ResourceSetImpl().getResource(
				org.eclipse.emf.common.util.URI.createPlatformResourceURI(file.getFullPath().toString(), true), true);
		Definitions saved = null;
		for (TreeIterator<EObject> it = reloaded.getAllContents(); saved == null && it.hasNext();) {
			EObject next = it.next();
			saved = next instanceof Definitions ? (Definitions) next : null;
		}
		assertEquals("Renamed", saved.getName()); //$NON-NLS-1$
	}
}
