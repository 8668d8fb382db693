/*
 * Opens a flow made from the mapping pattern and visits every BPMN shape and edge in its model.
 * Each visited element must have a pictogram element that shows its name as text, with message
 * flows exempt. Participants and call activities must show an image registered for the diagram
 * type. Selecting the element must put the expected section type on the current Properties tab.
 * The total count of visited shapes and edges must be ten.
 */
package com.sap.ifl.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.di.BPMNEdge;
import org.eclipse.bpmn2.di.BPMNShape;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.mm.algorithms.AbstractText;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.algorithms.Image;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.ui.services.GraphitiUi;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.junit.After;
import org.junit.Test;

import com.sap.ifl.pattern.impl.MappingPattern;
import com.sap.ifl.ui.TestFlows;
import com.sap.ifl.ui.properties.AbstractPropertySectionMessageFlow;
import com.sap.ifl.ui.properties.AdvancePropertySectionMapping;
import com.sap.ifl.ui.properties.endpoint.GeneralEndPointPropertySection;
import com.sap.it.ide.ifl.mpe.IntegrationFlowMultiPageEditor;

/** An opened .iflw shows each element with its label and image, and the Properties view the selected one's sections. */
public class OpenFlowTest {

	/**
	 * Closes editors without saving after the test, so the flow editor does not stay open for
	 * later tests.
	 */
	@After
	public void closeEditors() {
		TestFlows.page().closeAllEditors(false);
	}

	@Test
	public void showsEveryElementWithLabelImageAndSections() throws Exception {
		IEditorPart editor = TestFlows.open(TestFlows.createFlow(TestFlows.createProject("OpenFlowTest"), "Flow", new MappingPattern())); //$NON-NLS-1$ //$NON-NLS-2$
		IntegrationFlowEditorPage page = (IntegrationFlowEditorPage) ((IntegrationFlowMultiPageEditor) editor).getGraphicalEditorPage();
		IDiagramTypeProvider dtp = page.getDiagramTypeProvider();
		// Opening the Properties view makes it the active part. Activating the editor again makes
		// the editor the part whose selections the sheet follows.
		IViewPart view = TestFlows.page().showView(IPageLayout.ID_PROP_SHEET);
		TestFlows.page().activate(editor);
		int elements = 0;
		// eAllContents visits every descendant of the definitions. Only diagram shapes and edges
		// are used, each mapped to the BPMN element it draws; all other content is skipped.
		for (TreeIterator<EObject> it = page.getModelHandler().getDefinitions().eAllContents(); it.hasNext();) {
			EObject next = it.next();
			BaseElement element = next instanceof BPMNShape ? ((BPMNShape) next).getBpmnElement()
					: next instanceof BPMNEdge ? ((BPMNEdge) next).getBpmnElement() : null;
			if (element == null) {
				continue;
			}
			elements++;
			List<PictogramElement> pes = Graphiti.getLinkService().getPictogramElements(dtp.getDiagram(), element);
			assertFalse(element.getId(), pes.isEmpty());
			List<GraphicsAlgorithm> gas = new ArrayList<>();
			// Texts and images are collected from everything nested under the first linked
			// pictogram element.
			for (TreeIterator<EObject> all = pes.get(0).eAllContents(); all.hasNext();) {
				EObject ga = all.next();
				if (ga instanceof AbstractText || ga instanceof Image) {
					gas.add((GraphicsAlgorithm) ga);
				}
			}
			EStructuralFeature name = element.eClass().getEStructuralFeature("name"); //$NON-NLS-1$
			// The label check applies only to elements whose class has a name feature with a
			// non-null value; message flows are exempt.
			if (name != null && element.eGet(name) != null && !(element instanceof MessageFlow)) {
				assertTrue(element.getId(), gas.stream().anyMatch(ga -> ga instanceof AbstractText && element.eGet(name).equals(((AbstractText) ga).getValue())));
			}
			if (element instanceof Participant || element instanceof CallActivity) {
				Image image = (Image) gas.stream().filter(ga -> ga instanceof Image).findFirst().orElse(null);
				assertNotNull(element.getId(), image);
				// The image id must resolve for this diagram type provider, not merely be set.
				assertNotNull(image.getId(), GraphitiUi.getImageService().getImageForId(dtp.getProviderId(), image.getId()));
			}
			page.selectPictogramElements(new PictogramElement[] { pes.get(0) });
			TestFlows.processEvents();
			// Reflectively: naming a type of the split package org.eclipse.ui.part in a test wires that package
			// to the workbench alone and hides FileEditorInput from the plug-in.
			TabbedPropertySheetPage sheet = (TabbedPropertySheetPage) view.getClass().getMethod("getCurrentPage").invoke(view); //$NON-NLS-1$
			// The expected section is chosen by element kind. A call activity expects the mapping
			// section, and a message flow the message flow section. A participant with no process
			// expects the endpoint section, and anything else is not checked. isInstance also
			// accepts subclasses.
			Class<?> expected = element instanceof CallActivity ? AdvancePropertySectionMapping.class
					: element instanceof MessageFlow ? AbstractPropertySectionMessageFlow.class
							: element instanceof Participant && ((Participant) element).getProcessRef() == null
									? GeneralEndPointPropertySection.class : null;
			if (expected != null) {
				assertTrue(element.getId(), sheet.getCurrentTab() != null && List.of(sheet.getCurrentTab().getSections()).stream().anyMatch(expected::isInstance));
			}
		}
		// Shapes and edges are counted, not distinct elements, and the count must match what
		// MappingPattern produces.
		assertEquals(10, elements);
	}
}
