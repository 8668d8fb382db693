// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.model.ModelHandler (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.model;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.bpmn2.Definitions;
import org.eclipse.bpmn2.DocumentRoot;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.bpmn2.FlowElementsContainer;
import org.eclipse.bpmn2.FlowNode;
import org.eclipse.bpmn2.InteractionNode;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.RootElement;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.bpmn2.di.BPMNDiagram;
import org.eclipse.bpmn2.di.BPMNPlane;
import org.eclipse.bpmn2.di.BpmnDiFactory;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.bpmn2.util.Bpmn2ResourceImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.services.Graphiti;

/** Access to the BPMN2 model of one resource: its definitions and where new elements go. */
public class ModelHandler {

	private static final Map<Resource, ModelHandler> handlers = new WeakHashMap<>();
	private final Bpmn2ResourceImpl resource;

	private ModelHandler(Bpmn2ResourceImpl resource) {
		this.resource = resource;
	}

	public static synchronized ModelHandler getInstance(Resource resource) {
		return resource instanceof Bpmn2ResourceImpl r ? handlers.computeIfAbsent(r, k -> new ModelHandler(r)) : null;
	}

	/**
	 * The handler of the model an object belongs to. For a Graphiti diagram this is the model of its linked
	 * BPMNDiagram, or else the BPMN2 resource of its resource set.
	 */
	public static ModelHandler getInstance(EObject object) {
		if (object instanceof Diagram diagram) {
			EObject bo = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(diagram);
			if (bo != null && bo.eResource() != null)
				return getInstance(bo.eResource());
			if (diagram.eResource() != null && diagram.eResource().getResourceSet() != null)
				for (Resource r : diagram.eResource().getResourceSet().getResources())
					if (r instanceof Bpmn2ResourceImpl)
						return getInstance(r);
			return null;
		}
		return getInstance(object.eResource());
	}

	public Bpmn2ResourceImpl getResource() {
		return resource;
	}

	public Definitions getDefinitions() {
		for (EObject o : resource.getContents()) {
			if (o instanceof DocumentRoot root)
				return root.getDefinitions();
			if (o instanceof Definitions d)
				return d;
		}
		return null;
	}

	public <T extends RootElement> T addRootElement(T element) {
		getDefinitions().getRootElements().add(element);
		ModelUtil.setID(element, resource);
		return element;
	}

	/** The first collaboration of the definitions, created if there is none. */
	public Collaboration getCollaboration() {
		for (RootElement r : getDefinitions().getRootElements())
			if (r instanceof Collaboration c)
				return c;
		return addRootElement(Bpmn2ModelerFactory.create(resource, Collaboration.class));
	}

	/**
	 * The flow elements container that a shape dropped on the given target object belongs to: a participant's
	 * process (created when it has none), a process or sub-process itself, a lane's process, or the element a
	 * BPMNDiagram shows.
	 */
	public FlowElementsContainer getFlowElementsContainer(Object target) {
		if (target instanceof BPMNDiagram d && d.getPlane() != null)
			target = d.getPlane().getBpmnElement();
		if (target instanceof Participant p) {
			if (p.getProcessRef() == null)
				p.setProcessRef(addRootElement(Bpmn2ModelerFactory.create(resource, org.eclipse.bpmn2.Process.class)));
			return p.getProcessRef();
		}
		for (EObject o = target instanceof EObject e ? e : null; o != null; o = o.eContainer())
			if (o instanceof FlowElementsContainer c)
				return c;
		return null;
	}

	public <T extends FlowElement> T addFlowElement(Object target, T element) {
		FlowElementsContainer container = getFlowElementsContainer(target);
		if (container != null)
			container.getFlowElements().add(element);
		ModelUtil.setID(element, resource);
		return element;
	}

	/** A sequence flow in the container of its source node. */
	public SequenceFlow createSequenceFlow(FlowNode source, FlowNode target) {
		SequenceFlow flow = Bpmn2ModelerFactory.create(resource, SequenceFlow.class);
		addFlowElement(source, flow);
		flow.setSourceRef(source);
		flow.setTargetRef(target);
		return flow;
	}

	/** A message flow in the collaboration. */
	public MessageFlow createMessageFlow(InteractionNode source, InteractionNode target) {
		MessageFlow flow = Bpmn2ModelerFactory.create(resource, MessageFlow.class);
		getCollaboration().getMessageFlows().add(flow);
		flow.setSourceRef(source);
		flow.setTargetRef(target);
		return flow;
	}

	/** The first BPMN diagram, created (showing the collaboration) when the definitions have none. */
	public BPMNDiagram getBPMNDiagram() {
		Definitions definitions = getDefinitions();
		if (!definitions.getDiagrams().isEmpty())
			return definitions.getDiagrams().get(0);
		BPMNDiagram diagram = BpmnDiFactory.eINSTANCE.createBPMNDiagram();
		BPMNPlane plane = BpmnDiFactory.eINSTANCE.createBPMNPlane();
		diagram.setPlane(plane);
		definitions.getDiagrams().add(diagram);
		ModelUtil.setID(diagram, resource);
		ModelUtil.setID(plane, resource);
		BaseElement shown = null;
		for (RootElement r : definitions.getRootElements())
			if (r instanceof Collaboration || (shown == null && r instanceof FlowElementsContainer))
				shown = r;
		plane.setBpmnElement(shown != null ? shown : getCollaboration());
		return diagram;
	}
}
