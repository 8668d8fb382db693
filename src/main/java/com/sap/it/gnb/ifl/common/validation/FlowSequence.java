package com.sap.it.gnb.ifl.common.validation;

import com.sap.it.ifl.core.common.FlowElement;

import java.util.ArrayList;
import java.util.List;

/**
 * One path a message can take through the flow, from its start (the sender channel, if any) to
 * an element with no outgoing sequence flow. Receiver channels follow the element that calls
 * them.
 */
public class FlowSequence {

	private final List<FlowElement> flowElements;

	public FlowSequence(List<FlowElement> flowElements) {
		this.flowElements = new ArrayList<FlowElement>(flowElements);
	}

	public List<FlowElement> getFlowElements() {
		return flowElements;
	}
}
