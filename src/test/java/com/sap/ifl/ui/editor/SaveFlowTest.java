/*
 * Saves a flow editor and checks what the save writes and whether it schedules checks, in a
 * running workbench. The first test moves the first diagram shape with the Graphiti move feature
 * and saves twice. The first save runs with the check-on-save preference off, and the test reads
 * the file back to confirm the new x of that shape. The second save runs with the preference on,
 * and the test counts check jobs by a family built per file. The second test puts a {{receiver}}
 * placeholder into a participant name, answers the Save as Template dialog before it opens, and
 * builds a new flow from that template through the wizard. cleanUp undoes what both tests leave
 * behind: open editors, the template file and the preference.
 */
package com.sap.ifl.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.di.BPMNShape;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.graphiti.features.context.impl.MoveShapeContext;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.junit.After;
import org.junit.Test;

import com.sap.ifl.pattern.impl.PointToPointPattern;
import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.TestFlows;
import com.sap.ifl.ui.wizards.NewFlowWizardTest;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;
import com.sap.it.ide.ui.core.checks.CheckManager;

/** Save writes model and diagram (DI) and runs the checks of the saved flow; Save As stores a template that the new-flow wizard offers. */
public class SaveFlowTest {

	/**
	 * One name serves as the project name, the template name, the template file name and the
	 * filter text, so cleanUp can find the file by this name alone.
	 */
	private static final String TEMPLATE = "SaveFlowTest"; //$NON-NLS-1$

	@After
	public void cleanUp() {
		// false closes dirty editors without a save prompt, so an editor left dirty by a failed
		// test cannot block the next one.
		TestFlows.page().closeAllEditors(false);
		// The template lies under the workspace location, outside every project, so deleting
		// projects would leave it. File.delete simply returns false when the file is absent.
		templateFile().delete();
		PluginActivator.getDefault().getPreferenceStore().setToDefault(CheckManager.CHECK_ON_SAVE);
	}

	private static File templateFile() {
		// Resolves to <workspace location>/.template/file/SaveFlowTest.template, the file the
		// second test expects Save As to write.
		return new File(ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile(), ".template/file/" + TEMPLATE + ".template"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static Job[] checkJobs(IFile file) {
		// The job family is the editor message followed by the project name and then the file
		// name. The two flows sit in different projects, so a's jobs and b's jobs fall into
		// different families.
		return Job.getJobManager().find(Messages.IntegrationFlowEditor_1 + file.getProject().getName() + file.getName());
	}

	@Test
	public void saveWritesModelAndDiagramAndRunsTheFlowsChecksWhenEnabled() throws Exception {
		IFile a = TestFlows.createFlow(TestFlows.createProject("SaveA"), "A", new PointToPointPattern()); //$NON-NLS-1$ //$NON-NLS-2$
		// A second flow in another project gives a file whose job count must stay zero.
		IFile b = TestFlows.createFlow(TestFlows.createProject("SaveB"), "B", new PointToPointPattern()); //$NON-NLS-1$ //$NON-NLS-2$
		IEditorPart editor = TestFlows.open(a);
		// b stays open so that the zero count for b shows that saving a checks only the saved
		// flow, not every open editor.
		TestFlows.open(b);
		IntegrationFlowEditorPage page = (IntegrationFlowEditorPage) ((IntegrationFlowMultiPageEditor) editor).getGraphicalEditorPage();
		// Takes the diagram's first child as the shape to move; the cast fails if it is not a
		// ContainerShape.
		ContainerShape sender = (ContainerShape) page.getDiagramTypeProvider().getDiagram().getChildren().get(0);
		// Target is 40 to the right of the current x; for example, x 100 becomes 140, the value
		// later expected in the saved DI bounds.
		int x = sender.getGraphicsAlgorithm().getX() + 40;
		MoveShapeContext move = new MoveShapeContext(sender);
		// With the same source and target container the context describes a plain move, not a move
		// into another container.
		move.setSourceContainer(sender.getContainer());
		move.setTargetContainer(sender.getContainer());
		move.setLocation(x, sender.getGraphicsAlgorithm().getY());
		// Runs the feature through the diagram behavior, as a drag in the editor does, instead of
		// editing the graphics algorithm directly.
		page.getDiagramBehavior().executeFeature(page.getDiagramTypeProvider().getFeatureProvider().getMoveShapeFeature(move), move);
		IPreferenceStore preferences = PluginActivator.getDefault().getPreferenceStore();
		CheckManager.getInstance(); // sets the preference's default
		preferences.setValue(CheckManager.CHECK_ON_SAVE, false);
		editor.doSave(null);
		// With checking off, save must schedule no check job for a.
		assertEquals(0, checkJobs(a).length);
		// Reads the id of the BPMN element linked to the moved shape; the loop below uses it to
		// pick that element's DI shape out of the saved file.
		String moved = ((BaseElement) Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(sender)).getId();
		int found = 0;
		// A fresh resource set loads the file from disk, so it sees what save wrote rather than
		// the editor's in-memory model.
		Resource saved = new ResourceSetImpl().getResource(URI.createPlatformResourceURI(a.getFullPath().toString(), true), true);
		for (TreeIterator<EObject> it = saved.getAllContents(); it.hasNext();) {
			EObject next = it.next();
			if (next instanceof BPMNShape && moved.equals(((BPMNShape) next).getBpmnElement().getId())) {
				// The 0.5 delta lets the DI bounds, held as floating point, match the integer
				// Graphiti location.
				assertEquals(x, ((BPMNShape) next).getBounds().getX(), 0.5);
				found++;
			}
		}
		// Exactly one match: zero would mean the DI was not written, and two would mean it was
		// written twice.
		assertEquals(1, found);
		preferences.setValue(CheckManager.CHECK_ON_SAVE, true);
		editor.doSave(null);
		assertEquals(1, checkJobs(a).length);
		assertEquals(0, checkJobs(b).length);
		// Waits up to 20 seconds for a's check job to end, processing UI events between polls so
		// work queued to the UI thread can proceed.
		for (long end = System.currentTimeMillis() + 20000; checkJobs(a).length > 0 && System.currentTimeMillis() < end;) {
			TestFlows.processEvents();
			Thread.sleep(20);
		}
		assertEquals(0, checkJobs(a).length);
	}

	@Test
	public void savesAsTemplateWithParametersThatTheWizardOffers() throws Exception {
		IProject project = TestFlows.createProject(TEMPLATE);
		// The value holds '&', so the test can see that filling the placeholder escapes it as
		// &amp; in the new flow's XML.
		TestFlows.write(project.getFile("src/main/resources/parameters.prop"), "receiver=Partner & Co\n"); //$NON-NLS-1$ //$NON-NLS-2$
		IEditorPart editor = TestFlows.open(TestFlows.createFlow(project, "Flow", new PointToPointPattern())); //$NON-NLS-1$
		IntegrationFlowEditorPage page = (IntegrationFlowEditorPage) ((IntegrationFlowMultiPageEditor) editor).getGraphicalEditorPage();
		TransactionalEditingDomain domain = page.getEditingDomain();
		// The transactional editing domain takes model writes only inside a transaction, so the
		// rename runs as a RecordingCommand on its command stack.
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				for (TreeIterator<EObject> it = page.getModelHandler().getDefinitions().eAllContents(); it.hasNext();) {
					EObject next = it.next();
					if (next instanceof Participant && "Receiver".equals(((Participant) next).getName())) { //$NON-NLS-1$
						((Participant) next).setName("{{receiver}}"); //$NON-NLS-1$
					}
				}
			}
		});
		// Registered before doSaveAs because the dialog blocks that call; the handler runs from
		// the dialog's own event loop and retries up to 100 times until the titled shell appears.
		NewFlowWizardTest.answer(shell -> "Save as Template".equals(shell.getText()), shell -> { //$NON-NLS-1$
			NewFlowWizardTest.find(shell, Text.class, null).setText(TEMPLATE);
			NewFlowWizardTest.click(NewFlowWizardTest.find(shell, Button.class, IDialogConstants.OK_LABEL));
		}, 100);
		editor.doSaveAs();
		assertTrue(templateFile().isFile());

		NewFlowWizardTest.Dialog dialog = new NewFlowWizardTest.Dialog(project);
		// Selects row 1 of the category table, the category in which the test then expects the
		// saved template to be listed.
		dialog.select(0, 1);
		dialog.texts.get(2).setText(TEMPLATE.toLowerCase()); // the filter selects the first template it shows
		// Exactly one template must match the filter, so this test's template is the one picked.
		assertEquals(1, dialog.tables.get(1).getItemCount());
		IFile made = dialog.finish("FromTemplate"); //$NON-NLS-1$
		assertEquals(made, TestFlows.page().getActiveEditor().getEditorInput().getAdapter(IFile.class));
		String xml;
		try (InputStream in = made.getContents()) {
			xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The placeholder was replaced with the property value, escaped for XML.
		assertTrue(xml, xml.contains("name=\"Partner &amp; Co\"")); //$NON-NLS-1$
		// No placeholder of any name is left unfilled.
		assertFalse(xml, xml.contains("{{")); //$NON-NLS-1$
	}
}
