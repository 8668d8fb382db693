/*
 * Rearranges an integration diagram after model changes. It walks the diagram's shapes and
 * connections, pairs each shape with its business object, and sorts participants and flow nodes
 * into per-type lists. It then traces sequence flows backward from each end event to measure
 * branch length. Nodes reachable from the first start event are shifted rightwards along the flow.
 * When there is exactly one start event and one integration-process pool, participants and end
 * events also get computed positions and sizes. Every change goes through the feature provider's
 * move or layout features, and connections are re-laid at the end.
 */
package com.sap.ifl.ui.features;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.TypeType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.Event;
import org.eclipse.bpmn2.FlowNode;
import org.eclipse.bpmn2.Gateway;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.bpmn2.ServiceTask;
import org.eclipse.bpmn2.StartEvent;
import org.eclipse.bpmn2.modeler.core.features.BPMNDiagramFeatureContainer;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.ILayoutFeature;
import org.eclipse.graphiti.features.IMoveShapeFeature;
import org.eclipse.graphiti.features.IRemoveBendpointFeature;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.impl.LayoutContext;
import org.eclipse.graphiti.features.context.impl.MoveShapeContext;
import org.eclipse.graphiti.features.context.impl.RemoveBendpointContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.FreeFormConnection;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;

/**
 * This class is used for layout the diagram based on new model changes.
 * 
 */
public class LayoutDiagramFeature extends AbstractCustomFeature {

	// FINAL VARIABLES FOR POSITIONING IN DIAGRAM

	private static final int FLOW_ELEMENT_REF_WIDTH = 120;
	/**
	 * Offset added to the start event's x before the first downstream node is placed, and the base
	 * of the stacked receiver y positions.
	 */
	private static final int PADDING_RECEIVER = 10;
	private static final int START_EVENT_PADDING = 5;
	/**
	 * Width given to both sender and receiver participants.
	 */
	private static final int SENDER_WIDTH = 100;
	private static final int PADDING_BETWEEN_SENDER_PROCESS = 100;
	/**
	 * Negative, so end events outside a process are stacked at twice their height minus 35 pixels
	 * apart.
	 */
	private static final int PADDING_ENDPOINT = -35;
	private static final int END_EVENT_VERTICAL_PADDING = 12;
	/**
	 * Vertical slot reserved per end event when the pool height is computed.
	 */
	private static final int MAPPING_HEIGHT = 60;
	private static final int SEQUENCE_FLOW_PADDING = 30;

	/**
	 * Filled in encounter order without duplicates by traverseAndCollectBPMNShapes; the index of a
	 * receiver in this list decides its vertical slot.
	 */
	private ArrayList<Participant> receivers = new ArrayList<Participant>();
	private ArrayList<Participant> pools = new ArrayList<Participant>();
	private ArrayList<Participant> senders = new ArrayList<Participant>();
	private ArrayList<Gateway> gateways = new ArrayList<Gateway>();
	/**
	 * The list index of an end event sets its vertical slot, and the list size sets the pool
	 * height.
	 */
	private ArrayList<EndEvent> endEvents = new ArrayList<EndEvent>();
	private ArrayList<StartEvent> startEvents = new ArrayList<StartEvent>();
	private ArrayList<CallActivity> mappings = new ArrayList<CallActivity>();
	private ArrayList<MessageFlow> messageFlows = new ArrayList<MessageFlow>();
	private ArrayList<SequenceFlow> sequenceFlows = new ArrayList<SequenceFlow>();
	/**
	 * Shape-to-object and object-to-shape maps are filled together while shapes are walked, so
	 * both keep the same insertion order.
	 */
	private Map<PictogramElement, Object> peToboMap = new LinkedHashMap<PictogramElement, Object>();
	private Map<Object, PictogramElement> boTopeMap = new LinkedHashMap<Object, PictogramElement>();
	/**
	 * Each end event maps to the flow nodes found by walking backward from it, and the longest
	 * list sets the pool width.
	 */
	private Map<EndEvent, ArrayList<FlowNode>> endEventToBranchMap = new LinkedHashMap<EndEvent, ArrayList<FlowNode>>();

	public LayoutDiagramFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public String getDescription() {
		return Messages.LayoutDiagramFeature_0;
	}

	@Override
	public String getName() {
		return Messages.LayoutDiagramFeature_1;
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return true;
	}

	@Override
	public void execute(ICustomContext context) {

		// Shapes are repositioned first so that the connection layout that follows routes between
		// the new positions.
		layoutDiagram();
		BPMNDiagramFeatureContainer.LayoutConnectionsFeature layoutConnectionsFeature = new BPMNDiagramFeatureContainer.LayoutConnectionsFeature(
				getFeatureProvider());
		layoutConnectionsFeature.execute(context);

	}

	/**
	 * Layout algorithm for the model. The pools and end events are only
	 * positioned when there is exactly one start event and one Integration
	 * Process.
	 * 
	 */
	private void layoutDiagram() {
		// collect all pictogram elements for diagram
		getAllPictogramElementsForDiagram();

		// now comes partition
		collectBranchesByEndpoints(endEvents);

		// position the flow elements
		if (!startEvents.isEmpty()) {
			// Only the first start event drives the horizontal arrangement, even when there are
			// several.
			StartEvent startEvent = startEvents.get(0);
			arrangeElementsInsidePool(startEvent);
		}

		// position the pool - integration boy
		if (startEvents.isEmpty() || startEvents.size() > 1) {
			// With zero or several start events, only the flow-based x shifts above are applied.
			return;
		}

		if (pools.isEmpty() || pools.size() > 1) {
			return;
		}
		// A computed value of 0 means "leave unchanged", so this pass never places a shape at
		// coordinate 0. Only container shapes are resized or moved.
		for (PictogramElement shape : peToboMap.keySet()) {
			int x = computeX(shape);
			if (x != 0 && shape instanceof ContainerShape) {
				shape.getGraphicsAlgorithm().setX(x);
			}
			int y = computeY(shape);
			if (y != 0 && shape instanceof ContainerShape) {
				shape.getGraphicsAlgorithm().setY(y);
			}
			int width = computeWidth(shape);
			if (width != 0 && shape instanceof ContainerShape) {
				shape.getGraphicsAlgorithm().setWidth(width);
			}
			int height = computeHeight(shape);
			if (height != 0 && shape instanceof ContainerShape) {
				shape.getGraphicsAlgorithm().setHeight(height);
			}
			// Update the layout for the shape
			updateLayoutForShape(shape);
		}

	}

	/**
	 * For each flow into an end event, a new list starts with the direct predecessor. Example:
	 * start→A→B→end yields [B, A, start]. An entry is only stored once a second node is found, and
	 * a later incoming flow replaces an earlier entry for the same end event.
	 */
	private void collectBranchesByEndpoints(ArrayList<EndEvent> iendEvents) {
		for (EndEvent endEvent : iendEvents) {
			List<SequenceFlow> incoming = endEvent.getIncoming();
			for (SequenceFlow sequenceFlow : incoming) {
				ArrayList<FlowNode> parents = new ArrayList<FlowNode>();
				FlowNode sourceRef = sequenceFlow.getSourceRef();
				if (sourceRef != null) {
					parents.add(sourceRef);
					traverseFromEndPoint(sourceRef.getIncoming(), endEvent, parents);
				}
			}
		}
	}

	/**
	 * Depth-first walk that shares one list across all upstream branches, so nodes merged through
	 * gateways pile into one list. The contains check ends loops, and a start event ends a path
	 * but is still counted.
	 */
	private void traverseFromEndPoint(List<SequenceFlow> incoming, EndEvent endEvent,
			ArrayList<FlowNode> parents) {
		for (SequenceFlow sequenceFlow : incoming) {
			FlowNode sourceRef = sequenceFlow.getSourceRef();
			// Handle back flow
			if (!parents.contains(sourceRef)) {
				parents.add(sourceRef);
				endEventToBranchMap.put(endEvent, parents);
				if (sourceRef != null && !(sourceRef instanceof StartEvent)) {
					traverseFromEndPoint(sourceRef.getIncoming(), endEvent, parents);
				}
			} else {
				continue;
			}
		}

	}

	/**
	 * End events and gateways are re-moved to their current position through the move feature, so
	 * that feature's own adjustments run. Other container shapes go through the layout feature.
	 * Non-container elements are left alone.
	 */
	private void updateLayoutForShape(PictogramElement shape) {
		if (!(shape instanceof ContainerShape)) {
			return;
		}
		if (peToboMap.get(shape) instanceof EndEvent || peToboMap.get(shape) instanceof Gateway) {
			MoveShapeContext context = new MoveShapeContext((Shape) shape);
			context.setTargetContainer((ContainerShape) shape);
			context.setSourceContainer((ContainerShape) shape);
			context.setX(shape.getGraphicsAlgorithm().getX());
			context.setY(shape.getGraphicsAlgorithm().getY());
			IMoveShapeFeature moveShapeFeature = getFeatureProvider().getMoveShapeFeature(context);
			if (moveShapeFeature != null) {
				if (moveShapeFeature.canMoveShape(context))
					moveShapeFeature.execute(context);
			}
		} else {
			LayoutContext layoutContext = new LayoutContext(shape);
			ILayoutFeature prov = getFeatureProvider().getLayoutFeature(layoutContext);
			if (prov != null) {

				prov.execute(layoutContext);
			}

		}

	}

	private void arrangeElementsInsidePool(StartEvent startEvent) {
		List<SequenceFlow> outgoing = startEvent.getOutgoing();
		// The start event must have a shape in the diagram; its x is the base for everything
		// placed to its right.
		int startElementLocation = boTopeMap.get(startEvent).getGraphicsAlgorithm().getX();
		for (SequenceFlow sequenceFlow : outgoing) {
			// Each outgoing flow gets its own visited set, so a node reachable from two branches
			// is positioned once per branch and the last placement stays.
			arrangeElementsConnectedToSeqFlow(sequenceFlow, startElementLocation + PADDING_RECEIVER,
					new HashSet<SequenceFlow>());
		}
	}

	/**
	 * Places the flow's target 40 pixels right of the previous position, then recurses with x plus
	 * the target shape's width. Example: previous 30 gives x 70; a width of 100 makes the next x
	 * 210.
	 */
	private void arrangeElementsConnectedToSeqFlow(SequenceFlow outgoing, int previousElementLocation,
			Set<SequenceFlow> seqFlowTraversedSet) {
		if (seqFlowTraversedSet != null && seqFlowTraversedSet.contains(outgoing)) {
			return;
		}
		FlowNode targetRef = outgoing.getTargetRef();
		if (targetRef == null) {
			return;
		}
		PictogramElement pe = boTopeMap.get(targetRef);
		if (pe == null) {
			return;
		}
		Object object = peToboMap.get(pe);
		int x = previousElementLocation + 40;
		if (object instanceof Gateway) {
			pe.getGraphicsAlgorithm().setX(x);
			updateLayoutForShape(pe);
		} else if (pe.eContainer() instanceof ContainerShape && !(object instanceof Event)) {
			((ContainerShape) pe.eContainer()).getGraphicsAlgorithm().setX(x);
			updateLayoutForShape((ContainerShape) pe.eContainer());
		}

		// The flow is marked after placement and before recursion, so a cycle returning to it
		// stops at the check above.
		seqFlowTraversedSet.add(outgoing);
		List<SequenceFlow> outgoing2 = targetRef.getOutgoing();
		for (SequenceFlow sequenceFlow : outgoing2) {
			arrangeElementsConnectedToSeqFlow(sequenceFlow, x + pe.getGraphicsAlgorithm().getWidth(),
					seqFlowTraversedSet);
		}
	}

	/**
	 * Collects the elements based on the type of shape
	 * 
	 * @param element
	 */
	private void traverseAndCollectBPMNShapes(Object element) {
		// Participants are sorted by their type extension attribute, and a participant without
		// extension attributes is ignored. Other elements are sorted by BPMN class, and an element
		// already in its list is skipped.
		if (element == null) {
			return;
		}
		if (element instanceof Participant) {
			FeatureMap extensionAttributes = ((Participant) element).getAnyAttribute();
			if (!extensionAttributes.isEmpty()) {
				TypeType particapntType = (TypeType) extensionAttributes.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE,
						true);

				if (TypeType.INTEGRATION_PROCESS.equals(particapntType) && !pools.contains(element)) {
					pools.add((Participant) element);
				} else if (TypeType.ENDPOINT_SENDER.equals(particapntType) && !senders.contains(element)) {
					senders.add((Participant) element);
				} else if (TypeType.ENDPOINT_RECEVIER.equals(particapntType) && !receivers.contains(element)) {
					receivers.add((Participant) element);

				}
			}

		} else if (element instanceof CallActivity && !mappings.contains(element)) {
			mappings.add((CallActivity) element);

		} else if (element instanceof StartEvent && !startEvents.contains(element)) {
			startEvents.add((StartEvent) element);
		} else if (element instanceof EndEvent && !endEvents.contains(element)) {
			endEvents.add((EndEvent) element);
		} else if (element instanceof Gateway && !gateways.contains(element)) {
			gateways.add((Gateway) element);
		} else if (element instanceof SequenceFlow && !sequenceFlows.contains(element)) {
			sequenceFlows.add((SequenceFlow) element);
		} else if (element instanceof MessageFlow && !messageFlows.contains(element)) {
			messageFlows.add((MessageFlow) element);
		}
	}

	/**
	 * Gets all the pictogram elements for the diagram by iterating through
	 * children.
	 */
	private void getAllPictogramElementsForDiagram() {
		// Nested shapes are walked first and fill both maps. Connections then only add sequence
		// and message flows to the lists.
		Diagram diagram = getDiagram();
		if (diagram != null) {
			EList<Shape> children = diagram.getChildren();
			for (Shape shape : children) {
				getAllPictogramElements(shape);
			}
			EList<Connection> connections = diagram.getConnections();
			for (Connection connection : connections) {
				traverseAndCollectBPMNShapes(getFeatureProvider().getBusinessObjectForPictogramElement(connection));
			}
		}

	}

	/**
	 * Gets the pictogram elements for shape and its children
	 * 
	 * @param pe
	 */
	private void getAllPictogramElements(Shape pe) {
		// A shape is recorded and classified only once. Its children are visited whether or not
		// the shape itself was recorded.
		Object bo = getBusinessObjectForPictogramElement(pe);
		if (pe != null && bo != null) {
			if (!peToboMap.containsKey(pe) && !boTopeMap.containsValue(bo)) {
				peToboMap.put(pe, bo);
				boTopeMap.put(bo, pe);
				traverseAndCollectBPMNShapes(bo);
			}
		}
		if (pe instanceof ContainerShape) {
			EList<Shape> childrens = ((ContainerShape) pe).getChildren();
			for (Shape children : childrens) {
				getAllPictogramElements(children);
			}
		}

	}

	/**
	 * Pool width comes from the longest branch, endpoints get a fixed width, and anything else
	 * returns 0 to keep its width.
	 */
	private int computeWidth(PictogramElement shape) {
		Object participant = getBusinessObjectForPictogramElement(shape);
		if (participant instanceof Participant) {
			FeatureMap extensionAttributes = ((Participant) participant).getAnyAttribute();
			if (!extensionAttributes.isEmpty()) {
				TypeType particapntType = (TypeType) extensionAttributes.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE,
						true);

				if (TypeType.INTEGRATION_PROCESS.equals(particapntType)) {
					return getWidthForPool();
				} else if (TypeType.ENDPOINT_SENDER.equals(particapntType)
						|| TypeType.ENDPOINT_RECEVIER.equals(particapntType)) {
					return SENDER_WIDTH;
				}
			}

		}
		return 0;
	}

	/**
	 * Endpoints are 140 pixels tall; the pool height grows with the number of end events.
	 */
	private int computeHeight(PictogramElement shape) {
		Object participant = getBusinessObjectForPictogramElement(shape);
		if (participant instanceof Participant) {
			FeatureMap extensionAttributes = ((Participant) participant).getAnyAttribute();
			if (!extensionAttributes.isEmpty()) {
				TypeType particapntType = (TypeType) extensionAttributes.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE,
						true);

				if (TypeType.INTEGRATION_PROCESS.equals(particapntType)) {
					return getHeightForPool(shape);
				} else if (TypeType.ENDPOINT_SENDER.equals(particapntType)
						|| TypeType.ENDPOINT_RECEVIER.equals(particapntType)) {
					return 140;
				}
			}

		}
		return 0;
	}

	/**
	 * The pool is placed at 250 and senders at 40. Receivers are placed right of the pool unless a
	 * service task calls them. End events are placed 50 pixels inside the pool's width. Any other
	 * element returns 0.
	 */
	private int computeX(PictogramElement shape) {
		Object element = getBusinessObjectForPictogramElement(shape);
		if (element == null) {
			return 0;
		}
		if (element instanceof Participant) {
			FeatureMap extensionAttributes = ((Participant) element).getAnyAttribute();
			if (!extensionAttributes.isEmpty()) {
				TypeType particapntType = (TypeType) extensionAttributes.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE,
						true);

				if (TypeType.INTEGRATION_PROCESS.equals(particapntType)) {
					return 250;
				} else if (TypeType.ENDPOINT_SENDER.equals(particapntType)) {
					return 40;
				} else if (TypeType.ENDPOINT_RECEVIER.equals(particapntType)) {
					if (!isReceiverForExternalCall((Participant) element)) {
						return getXForReceiver();
					}
				}
			}
		} else if (element instanceof EndEvent) {
			return getXForEndEvent();

		}
		return 0;
	}

	/**
	 * Matches by id against message flows gathered from the diagram's connections, looking for one
	 * whose source is a service task.
	 */
	private boolean isReceiverForExternalCall(Participant element) {
		for (MessageFlow iMessageFlow : messageFlows) {
			if ((iMessageFlow.getSourceRef() instanceof ServiceTask)
					&& (iMessageFlow.getTargetRef() instanceof Participant)
					&& (((Participant) iMessageFlow.getTargetRef()).getId().equals(element.getId()))) {
				return true;
			}
		}

		return false;
	}

	private int computeY(PictogramElement shape) {

		Object element = getBusinessObjectForPictogramElement(shape);
		if (element == null) {
			return 0;
		}
		if (element instanceof Participant) {
			FeatureMap extensionAttributes = ((Participant) element).getAnyAttribute();
			if (!extensionAttributes.isEmpty()) {
				TypeType particapntType = (TypeType) extensionAttributes.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE,
						true);

				if (TypeType.INTEGRATION_PROCESS.equals(particapntType)) {
					return 60;

				} else if (TypeType.ENDPOINT_SENDER.equals(particapntType)) {
					return 100;
				} else if (TypeType.ENDPOINT_RECEVIER.equals(particapntType)) {
					if (!isReceiverForExternalCall((Participant) element)) {
						return getYForReceiver(shape, element);
					}
				}
			}
		} else if (element instanceof EndEvent) {
			return getYForEndEvent(shape, (EndEvent) element);
		}
		return 0;
	}

	/**
	 * Returns the target of the first outgoing flow, or null when the node has none.
	 */
	private FlowNode getNextElementToShape(FlowNode shape) {
		List<SequenceFlow> outgoing = shape.getOutgoing();
		if (outgoing != null && !outgoing.isEmpty()) {
			return outgoing.get(0).getTargetRef();
		}
		return null;
	}

	private int getXForEndEvent() {
		return getWidthForPool() - 50;
	}

	/**
	 * A single end event sits at 90. Inside a process, the pool height is split evenly: pool y 60,
	 * height 300, three events, index 1 gives 60+100−23 = 137. Otherwise, for index 1 with height
	 * 36: 40+1×37 = 77.
	 */
	private int getYForEndEvent(PictogramElement shape, EndEvent event) {
		if (endEvents.size() == 1) {
			return 90;

		}
		EObject eContainer = event.eContainer();
		if (eContainer instanceof org.eclipse.bpmn2.Process) {
			// The end event's shape is expected to sit directly in the pool's container shape.
			EObject poolForEndEvent = getFeatureProvider().getPictogramElementForBusinessObject(event).eContainer();
			int y = ((ContainerShape) poolForEndEvent).getGraphicsAlgorithm().getY();
			int height = ((ContainerShape) poolForEndEvent).getGraphicsAlgorithm().getHeight();
			return (y + ((height / endEvents.size())) * endEvents.indexOf(event)) - (20 + endEvents.indexOf(event) + 2);
		} else {
			return 40 + (endEvents.indexOf(event) * (shape.getGraphicsAlgorithm().getHeight() * 2 + PADDING_ENDPOINT));
		}
	}

	/**
	 * Two flow-element widths plus pool width plus a 100-pixel gap, never less than 900. A 540
	 * pool gives 880, so 900; a 750 pool gives 1090.
	 */
	private int getXForReceiver() {
		int x = 900;
		x = FLOW_ELEMENT_REF_WIDTH * 2 + getWidthForPool() + PADDING_BETWEEN_SENDER_PROCESS;
		if (x > 900) {
			return x;
		} else {
			return 900;
		}
	}

	/**
	 * A single receiver sits at 100. Otherwise receivers stack by list index: height 140 at index
	 * 2 gives 10+300+12 = 322.
	 */
	private int getYForReceiver(PictogramElement shape, Object participant) {
		if (receivers.size() == 1) {
			return 100;
		}
		return (PADDING_RECEIVER + (receivers.indexOf(participant) * (shape.getGraphicsAlgorithm().getHeight() + 10)))
				+ END_EVENT_VERTICAL_PADDING;
	}

	/**
	 * Allows 150 pixels per node of the longest branch plus 5 on each side, at least 540, and
	 * never narrower than now. A branch of four gives 610; a current width of 700 stays 700.
	 * Requires at least one collected pool.
	 */
	private int getWidthForPool() {
		int currentWidth = getPool().getGraphicsAlgorithm().getWidth();
		int width = 540;
		width = START_EVENT_PADDING + (getElementsCountForLargestBranch() * 150) + START_EVENT_PADDING;
		int computedWidth = width > 540 ? width : 540;
		return computedWidth > currentWidth ? computedWidth : currentWidth;
	}

	private PictogramElement getPool() {
		return getFeatureProvider().getPictogramElementForBusinessObject(pools.get(0));
	}

	/**
	 * 12 + 60×(end events + 1.5) + 12, truncated, at least 220, and never shorter than now. Two
	 * end events give 234; one gives 174, raised to 220.
	 */
	private int getHeightForPool(PictogramElement pool) {
		int currentHeight = pool.getGraphicsAlgorithm().getHeight();
		int height = 220;
		height = (int) (END_EVENT_VERTICAL_PADDING + (MAPPING_HEIGHT * (endEvents.size() + 1.5))
				+ END_EVENT_VERTICAL_PADDING);
		int computedHeight = height > 220 ? height : 220;
		return computedHeight > currentHeight ? computedHeight : currentHeight;
	}

	/**
	 * Starts at 1, so with no recorded branches the pool width falls back to 160 and then to 540.
	 */
	private int getElementsCountForLargestBranch() {
		Set<EndEvent> keySet = endEventToBranchMap.keySet();
		int count = 1;
		for (EndEvent endEvent : keySet) {
			if (count < endEventToBranchMap.get(endEvent).size()) {
				count = endEventToBranchMap.get(endEvent).size();
			}
		}
		return count;
	}

	/**
	 * Bendpoints are copied first because each removal changes the live list being iterated. The
	 * connection must be a FreeFormConnection.
	 */
	public void removeBendPoints(Connection connection) {
		EList<org.eclipse.graphiti.mm.algorithms.styles.Point> bendpoints = ((FreeFormConnection) connection)
				.getBendpoints();
		ArrayList<org.eclipse.graphiti.mm.algorithms.styles.Point> copyOfBendPoints = new ArrayList<org.eclipse.graphiti.mm.algorithms.styles.Point>();
		copyOfBendPoints.addAll(bendpoints);
		for (org.eclipse.graphiti.mm.algorithms.styles.Point point : copyOfBendPoints) {

			RemoveBendpointContext removeBendPointContext = new RemoveBendpointContext((FreeFormConnection) connection,
					point);
			IRemoveBendpointFeature removeBendPointFeature = this.getFeatureProvider().getRemoveBendpointFeature(
					removeBendPointContext);
			if (removeBendPointFeature != null) {

				removeBendPointFeature.execute(removeBendPointContext);
			}

		}
	}
}
