// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.utils.FeatureSupport (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.utils;

import org.eclipse.bpmn2.FlowElementsContainer;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.di.BPMNDiagram;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.IPictogramElementContext;
import org.eclipse.graphiti.features.context.ITargetContext;
import org.eclipse.graphiti.mm.pictograms.ConnectionDecorator;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;

/** Questions about targets, labels and flags of pictogram elements. */
public class FeatureSupport {

	/** Property marking the shape (or connection decorator) that shows an element's label. */
	public static final String LABEL_PROPERTY = "bpmn2.label";
	/** Property holding a container shape's orientation. */
	public static final String IS_HORIZONTAL_PROPERTY = "isHorizontal";
	/** Context property under which the element a label is added for is passed. */
	public static final String LABEL_OWNER = "label.owner";

	private static EObject targetObject(ITargetContext context) {
		ContainerShape target = context == null ? null : context.getTargetContainer();
		EObject bo = BusinessObjectUtil.getBusinessObjectForPictogramElement(target);
		return bo instanceof BPMNDiagram d && d.getPlane() != null ? d.getPlane().getBpmnElement() : bo;
	}

	public static boolean isTargetParticipant(ITargetContext context) {
		return targetObject(context) instanceof Participant;
	}

	public static boolean isTargetFlowElementsContainer(ITargetContext context) {
		return targetObject(context) instanceof FlowElementsContainer;
	}

	public static boolean isTargetGroup(ITargetContext context) {
		EObject bo = targetObject(context);
		return bo != null && "Group".equals(bo.eClass().getName());
	}

	/** A participant drawn inside another element's shape rather than as a pool on the diagram. */
	public static boolean isChoreographyParticipantBand(PictogramElement pe) {
		if (!(pe instanceof ContainerShape cs) || cs.getContainer() == null || cs.getContainer() instanceof Diagram)
			return false;
		return BusinessObjectUtil.getBusinessObjectForPictogramElement(pe) instanceof Participant
				&& Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(cs.getContainer()) != null;
	}

	public static void setHorizontal(ContainerShape shape, boolean horizontal) {
		Graphiti.getPeService().setPropertyValue(shape, IS_HORIZONTAL_PROPERTY, Boolean.toString(horizontal));
	}

	/** The first child of the container whose property has the given value. */
	public static Shape getShape(ContainerShape container, String property, String value) {
		for (Shape child : container.getChildren())
			if (value.equals(Graphiti.getPeService().getPropertyValue(child, property)))
				return child;
		return null;
	}

	public static boolean isLabelShape(PictogramElement pe) {
		return pe != null && "true".equals(Graphiti.getPeService().getPropertyValue(pe, LABEL_PROPERTY));
	}

	/** The label shape of a shape (one of its children) or of a connection (one of its decorators). */
	public static Shape getLabelShape(PictogramElement owner) {
		if (owner instanceof ContainerShape cs)
			return getShape(cs, LABEL_PROPERTY, "true");
		if (owner instanceof org.eclipse.graphiti.mm.pictograms.Connection c)
			for (ConnectionDecorator d : c.getConnectionDecorators())
				if (isLabelShape(d))
					return d;
		return null;
	}

	/** For a label shape the element it labels; any other element is its own owner. */
	public static PictogramElement getLabelOwner(PictogramElement pe) {
		if (!isLabelShape(pe))
			return pe;
		return pe instanceof ConnectionDecorator d ? d.getConnection() : ((Shape) pe).getContainer();
	}

	public static PictogramElement getLabelOwner(IContext context) {
		return context instanceof IPictogramElementContext pc ? getLabelOwner(pc.getPictogramElement()) : null;
	}
}
