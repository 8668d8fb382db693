// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.DefaultPasteBPMNElementFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.bpmn2.FlowElementsContainer;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.modeler.core.di.DIUtils;
import org.eclipse.bpmn2.modeler.core.model.Bpmn2ModelerFactory;
import org.eclipse.bpmn2.modeler.core.model.ModelHandler;
import org.eclipse.bpmn2.modeler.core.utils.BusinessObjectUtil;
import org.eclipse.bpmn2.modeler.core.utils.GraphicsUtil;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.graphiti.datatypes.ILocation;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IPasteContext;
import org.eclipse.graphiti.features.context.impl.AddConnectionContext;
import org.eclipse.graphiti.features.context.impl.AddContext;
import org.eclipse.graphiti.features.impl.AbstractPasteFeature;
import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.AnchorContainer;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;

/**
 * Pastes copies of the pictogram elements in the clipboard at the context's location: the elements are copied together
 * (references among them, such as a gateway's default flow, point to the copies), get new ids, go into the
 * container under the location and are added through the add features; connections between pasted shapes are
 * pasted too. {@link #connectionMap} maps each original connection to its copy.
 */
public class DefaultPasteBPMNElementFeature extends AbstractPasteFeature {

	protected Map<Connection, Connection> connectionMap;

	public DefaultPasteBPMNElementFeature(IFeatureProvider fp) {
		super(fp);
	}

	/**
	 * A lane is neither a FlowElementsContainer nor a Participant, so a paste over a lane lands in
	 * the pool or sub-process under it. The BPMN2 Modeler pastes into the lane itself.
	 */
	private static boolean isTarget(EObject bo) {
		return bo instanceof FlowElementsContainer || bo instanceof Participant;
	}

	private ContainerShape getTarget(IPasteContext context) {
		Shape s = GraphicsUtil.findShapeAt(getDiagram(), GraphicsUtil.createPoint(context.getX(), context.getY()),
				shape -> shape instanceof ContainerShape && isTarget(BusinessObjectUtil.getBusinessObjectForPictogramElement(shape)));
		return s != null ? (ContainerShape) s : getDiagram();
	}

	@Override
	public boolean canPaste(IPasteContext context) {
		Object[] pes = getFromClipboard();
		if (pes.length == 0)
			return false;
		ContainerShape target = getTarget(context);
		for (Object pe : pes) {
			Object bo = pe instanceof Shape s ? getBusinessObjectForPictogramElement(s) : null;
			if (!(bo instanceof BaseElement))
				return false;
			boolean onDiagram = target == getDiagram();
			if (bo instanceof Participant ? !onDiagram : onDiagram && !isTarget(BusinessObjectUtil.getBusinessObjectForPictogramElement(getDiagram())))
				return false;
		}
		return true;
	}

	@Override
	public void paste(IPasteContext context) {
		connectionMap = new LinkedHashMap<>();
		ModelHandler handler = ModelHandler.getInstance(getDiagram());
		ContainerShape target = getTarget(context);
		Object targetBo = BusinessObjectUtil.getBusinessObjectForPictogramElement(target);
		List<Shape> shapes = new ArrayList<>();
		// Only the clipboard's own shapes get pictograms. Shapes nested inside a copied pool or
		// sub-process are not pasted as pictograms, whereas the BPMN2 Modeler pastes them together
		// with their container.
		for (Object pe : getFromClipboard())
			if (pe instanceof Shape s && getBusinessObjectForPictogramElement(s) instanceof BaseElement)
				shapes.add(s);
		List<Connection> connections = new ArrayList<>();
		for (Shape s : shapes)
			for (Anchor a : s.getAnchors())
				for (Connection c : a.getOutgoingConnections())
					if (c.getEnd() != null && shapes.contains(c.getEnd().getParent()) && getBusinessObjectForPictogramElement(c) instanceof BaseElement)
						connections.add(c);
		List<EObject> originals = new ArrayList<>();
		shapes.forEach(s -> originals.add((EObject) getBusinessObjectForPictogramElement(s)));
		connections.forEach(c -> originals.add((EObject) getBusinessObjectForPictogramElement(c)));
		EcoreUtil.Copier copier = new EcoreUtil.Copier();
		copier.copyAll(originals);
		copier.copyReferences();

		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
		for (Shape s : shapes) {
			ILocation loc = Graphiti.getPeService().getLocationRelativeToDiagram(s);
			minX = Math.min(minX, loc.getX());
			minY = Math.min(minY, loc.getY());
		}
		ILocation origin = target == getDiagram() ? null : Graphiti.getPeService().getLocationRelativeToDiagram(target);
		Map<Shape, PictogramElement> pasted = new HashMap<>();
		for (Shape s : shapes) {
			BaseElement copy = (BaseElement) copier.get(getBusinessObjectForPictogramElement(s));
			place(copy, targetBo, handler);
			ILocation loc = Graphiti.getPeService().getLocationRelativeToDiagram(s);
			AddContext add = new AddContext();
			add.setNewObject(copy);
			add.setTargetContainer(target);
			add.setLocation(context.getX() + loc.getX() - minX - (origin == null ? 0 : origin.getX()),
					context.getY() + loc.getY() - minY - (origin == null ? 0 : origin.getY()));
			add.setSize(s.getGraphicsAlgorithm().getWidth(), s.getGraphicsAlgorithm().getHeight());
			add.putProperty(AbstractBpmn2AddFeature.COPIED_BPMN_OBJECT, DIUtils.getDIElement(s));
			PictogramElement pe = getFeatureProvider().addIfPossible(add);
			if (pe != null) {
				pasted.put(s, pe);
				updatePictogramElement(pe);
				layoutPictogramElement(pe);
			}
		}
		for (Connection c : connections) {
			BaseElement copy = (BaseElement) copier.get(getBusinessObjectForPictogramElement(c));
			PictogramElement source = pasted.get(c.getStart().getParent()), end = pasted.get(c.getEnd().getParent());
			if (!(source instanceof AnchorContainer s) || !(end instanceof AnchorContainer e))
				continue;
			if (copy instanceof MessageFlow flow) {
				setNewIds(copy, handler);
				handler.getCollaboration().getMessageFlows().add(flow);
			} else
				place(copy, source, handler);
			AddConnectionContext add = new AddConnectionContext(Graphiti.getPeService().getChopboxAnchor(s), Graphiti.getPeService().getChopboxAnchor(e));
			add.setNewObject(copy);
			if (getFeatureProvider().addIfPossible(add) instanceof Connection pastedConnection)
				connectionMap.put(c, pastedConnection);
		}
	}

	/** Puts a copied element into the model where the target takes it, with new ids; a pool gets a new, empty process. */
	private void place(BaseElement copy, Object target, ModelHandler handler) {
		setNewIds(copy, handler);
		if (copy instanceof Participant participant) {
			handler.getCollaboration().getParticipants().add(participant);
			participant.setProcessRef(handler.addRootElement(Bpmn2ModelerFactory.create(handler.getResource(), org.eclipse.bpmn2.Process.class)));
		} else if (copy instanceof FlowElement element)
			handler.addFlowElement(target instanceof PictogramElement pe ? BusinessObjectUtil.getBusinessObjectForPictogramElement(pe) : target, element);
	}

	private static void setNewIds(EObject copy, ModelHandler handler) {
		List<EObject> all = new ArrayList<>();
		all.add(copy);
		for (TreeIterator<EObject> it = copy.eAllContents(); it.hasNext();)
			all.add(it.next());
		for (EObject o : all)
			if (o.eClass().getEStructuralFeature("id") != null) {
				o.eSet(o.eClass().getEStructuralFeature("id"), null);
				ModelUtil.setID(o, handler.getResource());
			}
	}
}
