// Stand-in for the BPMN2 Modeler's diagram import (org.eclipse.bpmn2.modeler.core.di.DIImport) (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.di;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.RootElement;
import org.eclipse.bpmn2.SubProcess;
import org.eclipse.bpmn2.di.BPMNDiagram;
import org.eclipse.bpmn2.di.BPMNEdge;
import org.eclipse.bpmn2.di.BPMNShape;
import org.eclipse.bpmn2.modeler.core.features.AbstractBpmn2AddFeature;
import org.eclipse.bpmn2.modeler.core.model.ModelHandler;
import org.eclipse.dd.dc.Bounds;
import org.eclipse.dd.di.DiagramElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.graphiti.datatypes.ILocation;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.impl.AddConnectionContext;
import org.eclipse.graphiti.features.context.impl.AddContext;
import org.eclipse.graphiti.mm.pictograms.AnchorContainer;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;

/**
 * Builds the pictograms of a diagram from the BPMN DI of its model, through the feature provider's add features:
 * first the shapes (a pool or sub-process before the shapes inside it), then the edges between them.
 */
public class DIImport {

	private final IFeatureProvider fp;
	private final Diagram diagram;
	private final Map<BaseElement, BPMNShape> shapes = new HashMap<>();
	private final Map<BaseElement, PictogramElement> added = new HashMap<>();

	public DIImport(IFeatureProvider fp) {
		this.fp = fp;
		this.diagram = fp.getDiagramTypeProvider().getDiagram();
	}

	/**
	 * Only elements that already have a BPMNShape or BPMNEdge on the diagram's plane are drawn
	 * here, and the others stay undrawn. The BPMN2 Modeler's import also generates DI for elements
	 * that lack it.
	 */
	public void importDiagram() {
		ModelHandler handler = ModelHandler.getInstance(diagram);
		if (handler == null || handler.getDefinitions() == null)
			return;
		BPMNDiagram bpmnDiagram = handler.getBPMNDiagram();
		fp.link(diagram, bpmnDiagram);
		for (DiagramElement de : bpmnDiagram.getPlane().getPlaneElement())
			if (de instanceof BPMNShape s && s.getBpmnElement() != null)
				shapes.put(s.getBpmnElement(), s);
		for (DiagramElement de : bpmnDiagram.getPlane().getPlaneElement())
			if (de instanceof BPMNShape s && s.getBpmnElement() != null)
				addShape(s, handler);
		for (DiagramElement de : bpmnDiagram.getPlane().getPlaneElement())
			if (de instanceof BPMNEdge e && e.getBpmnElement() != null)
				addEdge(e);
	}

	private PictogramElement addShape(BPMNShape shape, ModelHandler handler) {
		BaseElement element = shape.getBpmnElement();
		if (added.containsKey(element))
			return added.get(element);
		added.put(element, null);
		ContainerShape target = diagram;
		BaseElement parent = getParent(element, handler);
		if (parent != null && shapes.containsKey(parent) && addShape(shapes.get(parent), handler) instanceof ContainerShape cs)
			target = cs;
		AddContext context = new AddContext();
		context.setNewObject(element);
		context.setTargetContainer(target);
		Bounds b = shape.getBounds();
		if (b != null) {
			ILocation origin = target == diagram ? null : Graphiti.getPeService().getLocationRelativeToDiagram(target);
			context.setLocation((int) b.getX() - (origin == null ? 0 : origin.getX()), (int) b.getY() - (origin == null ? 0 : origin.getY()));
			context.setSize((int) b.getWidth(), (int) b.getHeight());
		}
		context.putProperty(AbstractBpmn2AddFeature.IMPORT_PROPERTY, Boolean.TRUE);
		PictogramElement pe = fp.addIfPossible(context);
		added.put(element, pe);
		return pe;
	}

	/** The element whose shape holds the element's shape: its sub-process, or the pool of its process. */
	private static BaseElement getParent(BaseElement element, ModelHandler handler) {
		// Lanes are not considered, so a node in a lane goes into its pool's shape or onto the
		// diagram. The BPMN2 Modeler places such a node inside the lane's container shape.
		EObject container = element.eContainer();
		if (container instanceof SubProcess sp)
			return sp;
		if (container instanceof org.eclipse.bpmn2.Process process)
			for (RootElement r : handler.getDefinitions().getRootElements())
				if (r instanceof Collaboration c)
					for (Participant p : c.getParticipants())
						if (p.getProcessRef() == process)
							return p;
		return null;
	}

	private void addEdge(BPMNEdge edge) {
		BaseElement flow = edge.getBpmnElement();
		PictogramElement source = end(flow, "sourceRef"), target = end(flow, "targetRef");
		if (!(source instanceof AnchorContainer s) || !(target instanceof AnchorContainer t))
			return;
		AddConnectionContext context = new AddConnectionContext(Graphiti.getPeService().getChopboxAnchor(s), Graphiti.getPeService().getChopboxAnchor(t));
		context.setNewObject(flow);
		context.putProperty(AbstractBpmn2AddFeature.IMPORT_PROPERTY, Boolean.TRUE);
		added.put(flow, fp.addIfPossible(context));
	}

	private PictogramElement end(BaseElement flow, String reference) {
		EStructuralFeature f = flow.eClass().getEStructuralFeature(reference);
		Object end = f == null ? null : flow.eGet(f);
		if (!(end instanceof BaseElement be))
			return null;
		return added.get(be) != null ? added.get(be) : fp.getPictogramElementForBusinessObject(be);
	}
}
