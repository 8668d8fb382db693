/*
 * Turns one integration flow into its message paths. The constructor parses the bytes and finds
 * every flow node with no incoming sequence flow. It starts a path at each such node, led by the
 * channels that point at it, and follows sequence flows depth-first with walk. walk records a
 * FlowSequence at each dead end or loop. The whole split happens once, in the constructor; the
 * getters and collectPreviousElementsForElement only read the recorded sequences.
 */
package com.sap.it.gnb.ifl.common.validation;

import com.sap.it.ifl.core.common.FlowElement;
import com.sap.it.ifl.core.common.IFlowXMLUtil;
import com.sap.it.ifl.core.common.InvalidIflowException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Splits an integration flow into its message paths (see FlowSequence).
 */
public class IFlowSequenceHandler {

	private static final Set<String> NOT_NODES = Set.of("SequenceFlow", "LaneSet", "DataObject", "DataObjectReference",
			"DataStoreReference", "TextAnnotation", "Association", "Property", "IoSpecification");

	private final IFLowParser parser;
	private final List<FlowSequence> sequences = new ArrayList<FlowSequence>();

	public IFlowSequenceHandler(byte[] iflow) throws InvalidIflowException {
		if (iflow == null) {
			throw new InvalidIflowException("No integration flow content", null);
		}
		// The parser keeps the parsed element list, and walk and the getters query it by type.
		parser = new IFLowParser(IFlowXMLUtil.getAllFlowElements(IFlowXMLUtil.parse(new ByteArrayInputStream(iflow))));
		Map<String, FlowElement> byId = new LinkedHashMap<String, FlowElement>();
		for (FlowElement element : parser.getFlowElements()) {
			// If two elements share an id, the later one replaces the earlier one here, so
			// sequence flows resolve to it.
			byId.put(element.getId(), element);
		}
		// A node that some sequence flow targets is reached from another node, so it cannot start
		// a path.
		Set<String> targets = new LinkedHashSet<String>();
		for (FlowElement flow : parser.getFlowElements("SequenceFlow")) {
			targets.add(flow.getElement().getAttribute("targetRef"));
		}
		for (FlowElement element : parser.getFlowElements()) {
			if (isNode(element) && !targets.contains(element.getId())) {
				List<FlowElement> path = new ArrayList<FlowElement>();
				// Message flows that target the start node are its sender channels, and they come
				// first in the path.
				for (FlowElement channel : parser.getFlowElements("MessageFlow")) {
					if (channel.getElement().getAttribute("targetRef").equals(element.getId())) {
						path.add(channel);
					}
				}
				walk(element, path, byId);
			}
		}
	}

	private void walk(FlowElement node, List<FlowElement> path, Map<String, FlowElement> byId) {
		// The node is already on this path, so the flow loops. The path is recorded as it stands,
		// without the node again, and the walk stops. Without this, a loop A→B→A would recurse
		// forever; here it gives the sequence [A, B].
		if (path.contains(node)) {
			sequences.add(new FlowSequence(path));
			return;
		}
		// The path length before this node, so the node and its receiver channels can be cut off
		// again on the way back.
		int size = path.size();
		path.add(node);
		// Receiver channels follow the node that calls them, before any of its successors.
		for (FlowElement channel : parser.getFlowElements("MessageFlow")) {
			if (channel.getElement().getAttribute("sourceRef").equals(node.getId())) {
				path.add(channel);
			}
		}
		boolean continued = false;
		for (FlowElement flow : parser.getFlowElements("SequenceFlow")) {
			// The target can be null when targetRef names no known element. Such a flow is
			// skipped, and if every outgoing flow is skipped the path ends at this node.
			FlowElement next = byId.get(flow.getElement().getAttribute("targetRef"));
			if (flow.getElement().getAttribute("sourceRef").equals(node.getId()) && next != null) {
				continued = true;
				// Each outgoing flow branches into a separate path. For A→B and A→C this records
				// [A, B] and [A, C].
				walk(next, path, byId);
			}
		}
		if (!continued) {
			sequences.add(new FlowSequence(path));
		}
		// Backtracking removes this node and its channels so the next sibling branch starts from
		// the same prefix. Recorded sequences keep their own copy of the list, so this does not
		// change them.
		path.subList(size, path.size()).clear();
	}

	/**
	 * Flow nodes: the elements of a process or sub-process that sequence flows connect; not
	 * flows, data, annotations or event sub-processes.
	 */
	public static boolean isNode(FlowElement element) {
		String parent = element.getElement().getParentNode().getLocalName();
		return ("process".equals(parent) || "subProcess".equals(parent)) && !NOT_NODES.contains(element.getType())
				&& !"true".equals(element.getElement().getAttribute("triggeredByEvent"));
	}

	public IFLowParser getParser() {
		return parser;
	}

	public List<FlowSequence> getIflowSequenceElements() {
		return sequences;
	}

	/**
	 * The elements that come before the given one on any path through it, each once, in path
	 * order; with includeElement the element itself is added at the end.
	 */
	public List<FlowElement> collectPreviousElementsForElement(String elementId, boolean includeElement) {
		// A LinkedHashSet drops elements that several paths share and keeps the order in which
		// they were first seen. For B on the paths [S, A, B] and [S, C, B], the result is [S, A,
		// C].
		Set<FlowElement> previous = new LinkedHashSet<FlowElement>();
		FlowElement self = null;
		for (FlowSequence sequence : sequences) {
			List<FlowElement> elements = sequence.getFlowElements();
			for (int i = 0; i < elements.size(); i++) {
				// Only the first occurrence in each path counts, so for a path that loops back,
				// only the elements before that first occurrence are taken.
				if (elements.get(i).getId().equals(elementId)) {
					previous.addAll(elements.subList(0, i));
					self = elements.get(i);
					break;
				}
			}
		}
		List<FlowElement> result = new ArrayList<FlowElement>(previous);
		result.remove(self);
		// If no path contains the id, self stays null and the result is empty.
		if (includeElement && self != null) {
			result.add(self);
		}
		return result;
	}
}
