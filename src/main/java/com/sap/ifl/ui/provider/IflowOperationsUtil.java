/*
 * Finds the one receiver that a gateway's branches deliver to, so the caller can tell whether an
 * interface split fits. getReceiverForISplit follows a single outgoing sequence flow onward and
 * resolves an end event through its one outgoing message flow. With several outgoing flows, it
 * gathers every reachable end event and requires all their message flows to reach the same
 * receiver. The diagram passed to getReceiverForISplit is kept in a field that must be set before
 * the message-flow search runs, because that search scans the diagram's connections.
 */
package com.sap.ifl.ui.provider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.FlowNode;
import org.eclipse.bpmn2.InteractionNode;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.services.Graphiti;

public class IflowOperationsUtil {

	private Diagram diagram;

	public EObject getReceiverForISplit(final EObject bo, final Diagram diagram)
			throws UnsupportCustomOperationException {
		// Stored first because both private lookups read message flows from this diagram.
		this.diagram = diagram;
		EObject receiver = null;
		// The element is cast to FlowNode, so an argument that is not a flow node raises
		// ClassCastException.
		final List<SequenceFlow> outgoing = ((FlowNode) bo).getOutgoing();

		if (outgoing == null || outgoing.isEmpty()) {
			return null;
		} else if (outgoing.size() > 1) {
			receiver = getReceiverForSplit(outgoing);

		} else {

			final FlowNode targetRef = outgoing.get(0).getTargetRef();
			if (targetRef instanceof EndEvent) {
				receiver = getReceiverForEndEvent((EndEvent) targetRef);
			} else {

				receiver = getReceiverForISplit(targetRef, diagram);
			}

		}

		return receiver;
	}

	private EObject getReceiverForSplit(final List<SequenceFlow> outgoing)
			throws UnsupportCustomOperationException {
		List<MessageFlow> messageFlowsForEndPoints = null;
		final List<EndEvent> endEvents = new ArrayList<EndEvent>();
		collectAllConnectedEndPoints(outgoing, endEvents);
		messageFlowsForEndPoints = getMessageFlowsForEndPoints(endEvents);
		if (messageFlowsForEndPoints == null || messageFlowsForEndPoints.isEmpty()) {
			return null;
		}
		// With end events E1 and E2 both sending to R, R is returned; if E2 sends to S instead,
		// the exception is thrown.
		final InteractionNode receiver = messageFlowsForEndPoints.get(0).getTargetRef();
		for (final MessageFlow messageFlow : messageFlowsForEndPoints) {
			if (!receiver.equals(messageFlow.getTargetRef())) {
				throw new UnsupportCustomOperationException(
						"Recipient split found in same sequence , Interface split can not be added");
			}
		}
		return receiver;
	}

	private void collectAllConnectedEndPoints(final List<SequenceFlow> outgoing,
			final List<EndEvent> endEvents) {
		collectAllConnectedEndPoints(outgoing, endEvents, new HashSet<FlowNode>());
	}

	/**
	 * The visited set stops cycles from recursing forever. An end event reached by two paths is
	 * listed twice, which does no harm because the list is only used for membership tests.
	 */
	private void collectAllConnectedEndPoints(final List<SequenceFlow> outgoing,
			final List<EndEvent> endEvents, final Set<FlowNode> visited) {
		// Depth first. Each node other than an end event is followed only once.
		for (final SequenceFlow sequenceFlow : outgoing) {

			final FlowNode target = sequenceFlow.getTargetRef();
			if (target instanceof EndEvent) {
				endEvents.add((EndEvent) target);
			} else if (visited.add(target)) {
				collectAllConnectedEndPoints(target.getOutgoing(), endEvents, visited);
			}
		}
	}

	private List<MessageFlow> getMessageFlowsForEndPoints(final List<EndEvent> endEvents) {
		final List<MessageFlow> messageFlows = new ArrayList<>();
		final EList<Connection> connections = diagram.getConnections();
		// Message flows are found through the diagram's pictogram connections, so a flow with no
		// connection in this diagram is not seen.
		for (final Connection connection : connections) {

			final Object boforConnection = Graphiti.getLinkService()
					.getBusinessObjectForLinkedPictogramElement(connection);
			if (boforConnection instanceof MessageFlow) {
				final InteractionNode sourceRef = ((MessageFlow) boforConnection)
						.getSourceRef();
				if (endEvents.contains(sourceRef)) {
					messageFlows.add((MessageFlow) boforConnection);
				}
			}
		}
		return messageFlows;
	}

	private EObject getReceiverForEndEvent(final EndEvent targetRef)
			throws UnsupportCustomOperationException {
		EObject receiver = null;
		final List<EndEvent> targetRefs = new ArrayList<EndEvent>();
		targetRefs.add(targetRef);
		final List<MessageFlow> messageFlowForEndPoint = getMessageFlowsForEndPoints(targetRefs);
		// Exactly one message flow must leave the end event; zero or several both raise the same
		// exception.
		if (null == messageFlowForEndPoint || messageFlowForEndPoint.isEmpty()) {
			throw new UnsupportCustomOperationException(
					"None/Multiple outgoing message flows found for given end event");
		} else if (messageFlowForEndPoint.size() > 1) {
			throw new UnsupportCustomOperationException(
					"None/Multiple outgoing message flows found for given end event");
		}
		receiver = messageFlowForEndPoint.get(0).getTargetRef();
		return receiver;
	}
}
