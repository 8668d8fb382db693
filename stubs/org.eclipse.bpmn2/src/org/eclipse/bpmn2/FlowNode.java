// Stand-in for the BPMN2 model's org.eclipse.bpmn2.FlowNode (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

import org.eclipse.bpmn2.impl.ModelBuilder;
import org.eclipse.emf.common.util.EList;

public interface FlowNode extends FlowElement {
	default EList<SequenceFlow> getIncoming() {
		return ModelBuilder.get(this, "incoming");
	}

	default EList<SequenceFlow> getOutgoing() {
		return ModelBuilder.get(this, "outgoing");
	}
}
