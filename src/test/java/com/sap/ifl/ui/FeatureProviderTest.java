/*
 * Tests that the feature provider of an opened integration flow editor creates, moves and deletes
 * a mapping step, and that each of these can be undone. openFlow must run first: it builds a
 * point-to-point flow in a new project, opens it and stores the graphical page, which diagram()
 * and pool() then read. Each step goes through DiagramBehavior.executeFeature. The checks cover
 * both the BPMN2 element and its pictogram shape, before and after an undo on the editing domain's
 * command stack. The delete step opens a modal confirmation, so a timer answers it through
 * confirm().
 */
package com.sap.ifl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.Process;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.impl.CreateContext;
import org.eclipse.graphiti.features.context.impl.DeleteContext;
import org.eclipse.graphiti.features.context.impl.MoveShapeContext;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.ui.editor.DiagramBehavior;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

import com.sap.ifl.pattern.impl.PointToPointPattern;
import com.sap.ifl.ui.editor.IntegrationFlowEditorPage;
import com.sap.ifl.ui.features.message.transformers.MappingFeatureContainer;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;

/** The project's feature provider creates, moves and deletes shapes with their BPMN2 elements as undoable steps. */
public class FeatureProviderTest {

	/**
	 * Set by openFlow; diagram() and pool() dereference it, so they are only usable after openFlow
	 * in the same test.
	 */
	private IntegrationFlowEditorPage page;

	@After
	public void closeEditors() {
		// Closing with save set to false discards the unsaved flow, so the next test starts with
		// no open editor and no save prompt.
		TestFlows.page().closeAllEditors(false);
	}

	private IFeatureProvider openFlow(String project) throws Exception {
		// Builds a flow named Flow from the point-to-point pattern in a project named by the
		// caller, then opens it; the cast expects the multi-page integration flow editor.
		IntegrationFlowMultiPageEditor editor = (IntegrationFlowMultiPageEditor) TestFlows
				.open(TestFlows.createFlow(TestFlows.createProject(project), "Flow", new PointToPointPattern())); //$NON-NLS-1$
		page = (IntegrationFlowEditorPage) editor.getGraphicalEditorPage();
		return page.getDiagramTypeProvider().getFeatureProvider();
	}

	private Diagram diagram() {
		return page.getDiagramTypeProvider().getDiagram();
	}

	private ContainerShape pool(IFeatureProvider fp) {
		// Resource.getEObject resolves the fragment as an element id, so this finds the process
		// participant the pattern created.
		Participant participant = (Participant) page.getModelHandler().getDefinitions().eResource()
				.getEObject("Participant_Process"); //$NON-NLS-1$
		// The pool is the participant's container shape, and it holds the shapes of the process
		// steps.
		return (ContainerShape) fp.getPictogramElementForBusinessObject(participant);
	}

	private static ICreateFeature mappingFeature(IFeatureProvider fp) {
		// Returns the first create feature that is the mapping implementation, or null when the
		// provider offers none.
		for (ICreateFeature feature : fp.getCreateFeatures()) {
			if (feature instanceof MappingFeatureContainer.CreateMappingFeatureImpl) {
				return feature;
			}
		}
		return null;
	}

	private static CreateContext createContext(ContainerShape target, int x, int y) {
		CreateContext context = new CreateContext();
		context.setTargetContainer(target);
		context.setLocation(x, y);
		// The location is relative to the target container, and every created shape gets the same
		// 100 by 60 size.
		context.setSize(100, 60);
		return context;
	}

	/** Presses "Yes" in the open confirmation dialog. */
	private static void confirm() {
		// JFace windows store themselves as their shell's data, so this finds the open
		// MessageDialog among all current shells.
		for (Shell shell : Display.getCurrent().getShells()) {
			if (shell.getData() instanceof MessageDialog) {
				press(shell);
			}
		}
	}

	private static void press(Composite composite) {
		for (Control control : composite.getChildren()) {
			// Matching on contains also finds a label with a mnemonic marker; the Selection event
			// runs the button's listeners as a click would.
			if (control instanceof Button && ((Button) control).getText().contains("Yes")) { //$NON-NLS-1$
				control.notifyListeners(SWT.Selection, new Event());
			} else if (control instanceof Composite) {
				// The dialog's buttons sit in nested composites, so the search recurses through
				// the whole widget tree.
				press((Composite) control);
			}
		}
	}

	@Test
	public void createsAMappingShapeAndUndoesIt() throws Exception {
		IFeatureProvider fp = openFlow("FeatureProviderTest"); //$NON-NLS-1$
		ContainerShape pool = pool(fp);
		Process process = ((Participant) fp.getBusinessObjectForPictogramElement(pool)).getProcessRef();
		// These counts are taken before creating, so the check after the undo can compare against
		// them.
		int elements = process.getFlowElements().size();
		int shapes = pool.getChildren().size();

		DiagramBehavior behavior = page.getDiagramBehavior();
		// The create runs as a command on the editing domain's stack; the first entry of the
		// returned array is the new CallActivity, placed at (60, 240) inside the pool.
		Object[] created = (Object[]) behavior.executeFeature(mappingFeature(fp), createContext(pool, 60, 240));
		CallActivity mapping = (CallActivity) created[0];
		assertSame(process, mapping.eContainer());
		PictogramElement shape = fp.getPictogramElementForBusinessObject(mapping);
		assertSame(pool, ((Shape) shape).getContainer());
		assertSame(mapping, Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(shape));
		assertEquals("Mapping", com.sap.ifl.ui.utils.IflPropertyHelper.getActivityTypeForBaseElement(mapping)); //$NON-NLS-1$
		// Pending UI events are handled first so the editor's dirty state is current before it is
		// read.
		TestFlows.processEvents();
		assertTrue(page.isDirty());

		// One undo removes both the element and its shape, which shows the create was recorded as
		// a single command.
		page.getEditingDomain().getCommandStack().undo();
		assertNull(mapping.eResource());
		assertEquals(elements, process.getFlowElements().size());
		assertEquals(shapes, pool.getChildren().size());
		assertTrue(Graphiti.getLinkService().getPictogramElements(diagram(), mapping).isEmpty());
	}

	/** Create is refused outside a pool; a shape moves and is deleted with its element, each step undoable. */
	@Test
	public void refusesMovesDeletesAndUndoes() throws Exception {
		IFeatureProvider fp = openFlow("FeatureProviderTest2"); //$NON-NLS-1$
		DiagramBehavior behavior = page.getDiagramBehavior();
		CommandStack stack = page.getEditingDomain().getCommandStack();
		// With the bare diagram as target the create is refused: executeFeature returns null and
		// records nothing, so there is nothing to undo.
		assertNull(behavior.executeFeature(mappingFeature(fp), createContext(diagram(), 10, 10)));
		assertFalse(stack.canUndo());

		ContainerShape pool = pool(fp);
		Object[] created = (Object[]) behavior.executeFeature(mappingFeature(fp), createContext(pool, 60, 240));
		CallActivity mapping = (CallActivity) created[0];
		Shape shape = (Shape) fp.getPictogramElementForBusinessObject(mapping);

		MoveShapeContext move = new MoveShapeContext(shape);
		move.setSourceContainer(pool);
		move.setTargetContainer(pool);
		// The shape moves within the same pool from x 60 to x 100; the undo then restores 60, the
		// location given when it was created.
		move.setLocation(100, 250);
		behavior.executeFeature(fp.getMoveShapeFeature(move), move);
		assertEquals(100, shape.getGraphicsAlgorithm().getX());
		stack.undo();
		assertEquals(60, shape.getGraphicsAlgorithm().getX());

		DeleteContext delete = new DeleteContext(shape);
		// The delete opens a modal confirmation; confirm() is scheduled 500 ms ahead so that it
		// runs inside the dialog's event loop and presses Yes, and without it the call would
		// block.
		Display.getCurrent().timerExec(500, FeatureProviderTest::confirm);
		behavior.executeFeature(fp.getDeleteFeature(delete), delete);
		assertNull(mapping.eResource());
		assertNull(shape.getContainer());
		// A single undo restores the shape into the pool, the element into the model, and the link
		// between them.
		stack.undo();
		assertSame(pool, shape.getContainer());
		assertNotNull(mapping.eResource());
		assertSame(mapping, fp.getBusinessObjectForPictogramElement(shape));
	}
}
