// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.di.DIUtils (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.di;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Definitions;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.di.BPMNDiagram;
import org.eclipse.bpmn2.di.BPMNEdge;
import org.eclipse.bpmn2.di.BPMNShape;
import org.eclipse.bpmn2.di.BpmnDiFactory;
import org.eclipse.bpmn2.modeler.core.model.ModelHandler;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.dd.dc.Bounds;
import org.eclipse.dd.dc.DcFactory;
import org.eclipse.dd.dc.Point;
import org.eclipse.dd.di.DiagramElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.datatypes.ILocation;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.AnchorContainer;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.FreeFormConnection;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;

/** Keeps the BPMN DI (BPMNShape bounds, BPMNEdge waypoints) in step with the Graphiti pictograms. */
public class DIUtils {

	/** The BPMN diagram whose plane shows the element, or else the one holding a shape or edge of it. */
	public static BPMNDiagram findBPMNDiagram(BaseElement element) {
		ModelHandler handler = element == null ? null : ModelHandler.getInstance(element);
		if (handler == null || handler.getDefinitions() == null)
			return null;
		Definitions definitions = handler.getDefinitions();
		for (BPMNDiagram d : definitions.getDiagrams())
			if (d.getPlane() != null && d.getPlane().getBpmnElement() == element)
				return d;
		DiagramElement de = findDIElement(element);
		for (EObject o = de; o != null; o = o.eContainer())
			if (o instanceof BPMNDiagram d)
				return d;
		return null;
	}

	/** The BPMNShape or BPMNEdge of the element in any diagram of its model, or null. */
	public static DiagramElement findDIElement(BaseElement element) {
		ModelHandler handler = element == null ? null : ModelHandler.getInstance(element);
		if (handler == null || handler.getDefinitions() == null)
			return null;
		for (BPMNDiagram d : handler.getDefinitions().getDiagrams())
			if (d.getPlane() != null)
				for (DiagramElement de : d.getPlane().getPlaneElement())
					if ((de instanceof BPMNShape s && s.getBpmnElement() == element) || (de instanceof BPMNEdge e && e.getBpmnElement() == element))
						return de;
		return null;
	}

	/** The DI element linked to a pictogram element, next to its business object. */
	public static DiagramElement getDIElement(PictogramElement pe) {
		for (EObject o : Graphiti.getLinkService().getAllBusinessObjectsForLinkedPictogramElement(pe))
			if (o instanceof BPMNShape || o instanceof BPMNEdge)
				return (DiagramElement) o;
		return null;
	}

	/** Finds or creates the BPMNShape of the element in the diagram shown by the shape's diagram, and sets its bounds. */
	public static BPMNShape createDIShape(Shape shape, BaseElement element, boolean applyDefaults) {
		DiagramElement de = findDIElement(element);
		BPMNShape bpmnShape = de instanceof BPMNShape s ? s : null;
		if (bpmnShape == null) {
			ModelHandler handler = handler(shape, element);
			bpmnShape = BpmnDiFactory.eINSTANCE.createBPMNShape();
			bpmnShape.setBpmnElement(element);
			bpmnShape.setBounds(DcFactory.eINSTANCE.createBounds());
			if (applyDefaults && element instanceof Participant)
				bpmnShape.setIsHorizontal(true);
			getBPMNDiagram(shape, handler).getPlane().getPlaneElement().add(bpmnShape);
			ModelUtil.setID(bpmnShape, handler.getResource());
		}
		setBounds(bpmnShape, shape);
		return bpmnShape;
	}

	/** Finds or creates the BPMNEdge of the element and sets its waypoints from the connection. */
	public static BPMNEdge createDIEdge(Connection connection, BaseElement element) {
		DiagramElement de = findDIElement(element);
		BPMNEdge edge = de instanceof BPMNEdge e ? e : null;
		if (edge == null) {
			ModelHandler handler = handler(connection, element);
			edge = BpmnDiFactory.eINSTANCE.createBPMNEdge();
			edge.setBpmnElement(element);
			getBPMNDiagram(connection, handler).getPlane().getPlaneElement().add(edge);
			ModelUtil.setID(edge, handler.getResource());
		}
		setWaypoints(edge, connection);
		return edge;
	}

	private static ModelHandler handler(PictogramElement pe, BaseElement element) {
		ModelHandler handler = element.eResource() != null ? ModelHandler.getInstance(element) : null;
		return handler != null ? handler : ModelHandler.getInstance(Graphiti.getPeService().getDiagramForPictogramElement(pe));
	}

	private static BPMNDiagram getBPMNDiagram(PictogramElement pe, ModelHandler handler) {
		Diagram diagram = Graphiti.getPeService().getDiagramForPictogramElement(pe);
		EObject bo = diagram == null ? null : Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(diagram);
		return bo instanceof BPMNDiagram d ? d : handler.getBPMNDiagram();
	}

	/** Writes the shape's position (relative to the diagram) and size into the DI bounds. */
	public static void setBounds(BPMNShape bpmnShape, Shape shape) {
		GraphicsAlgorithm ga = shape.getGraphicsAlgorithm();
		if (ga == null)
			return;
		if (bpmnShape.getBounds() == null)
			bpmnShape.setBounds(DcFactory.eINSTANCE.createBounds());
		ILocation loc = Graphiti.getPeService().getLocationRelativeToDiagram(shape);
		Bounds b = bpmnShape.getBounds();
		b.setX(loc.getX());
		b.setY(loc.getY());
		b.setWidth(ga.getWidth());
		b.setHeight(ga.getHeight());
	}

	/** Waypoints: the centre of the source anchor's shape, the bendpoints, the centre of the target anchor's shape. */
	public static void setWaypoints(BPMNEdge edge, Connection connection) {
		List<Point> points = new ArrayList<>();
		points.add(point(center(connection.getStart())));
		if (connection instanceof FreeFormConnection ffc)
			for (org.eclipse.graphiti.mm.algorithms.styles.Point p : ffc.getBendpoints())
				points.add(point(new int[] { p.getX(), p.getY() }));
		points.add(point(center(connection.getEnd())));
		edge.getWaypoint().clear();
		edge.getWaypoint().addAll(points);
		edge.setSourceElement(connection.getStart() == null ? null : getDIElement(connection.getStart().getParent()));
		edge.setTargetElement(connection.getEnd() == null ? null : getDIElement(connection.getEnd().getParent()));
	}

	private static Point point(int[] xy) {
		Point p = DcFactory.eINSTANCE.createPoint();
		p.setX(xy[0]);
		p.setY(xy[1]);
		return p;
	}

	/** The centre of the shape that holds the anchor, relative to the diagram. */
	public static int[] center(Anchor anchor) {
		AnchorContainer parent = anchor == null ? null : anchor.getParent();
		if (!(parent instanceof Shape shape) || shape.getGraphicsAlgorithm() == null)
			return new int[2];
		ILocation loc = Graphiti.getPeService().getLocationRelativeToDiagram(shape);
		return new int[] { loc.getX() + shape.getGraphicsAlgorithm().getWidth() / 2, loc.getY() + shape.getGraphicsAlgorithm().getHeight() / 2 };
	}

	/**
	 * Brings the DI of a shape (and of the shapes inside it) and of every connection attached to them in line with
	 * the pictograms, after a move, resize or layout.
	 */
	public static void updateDI(PictogramElement pe) {
		if (pe instanceof Connection c) {
			if (getDIElement(c) instanceof BPMNEdge edge)
				setWaypoints(edge, c);
			return;
		}
		if (!(pe instanceof Shape shape))
			return;
		if (getDIElement(shape) instanceof BPMNShape bpmnShape)
			setBounds(bpmnShape, shape);
		for (Anchor a : shape.getAnchors()) {
			for (Connection c : a.getOutgoingConnections())
				updateDI(c);
			for (Connection c : a.getIncomingConnections())
				updateDI(c);
		}
		if (shape instanceof ContainerShape cs)
			for (Shape child : cs.getChildren())
				updateDI(child);
	}
}
