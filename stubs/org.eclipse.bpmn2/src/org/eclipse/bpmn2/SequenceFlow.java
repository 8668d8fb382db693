// Stand-in for the BPMN2 model's org.eclipse.bpmn2.SequenceFlow (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

import org.eclipse.bpmn2.impl.ModelBuilder;

public interface SequenceFlow extends FlowElement {
	default Expression getConditionExpression() {
		return ModelBuilder.get(this, "conditionExpression");
	}

	default void setConditionExpression(Expression value) {
		ModelBuilder.set(this, "conditionExpression", value);
	}

	default FlowNode getSourceRef() {
		return ModelBuilder.get(this, "sourceRef");
	}

	default void setSourceRef(FlowNode value) {
		ModelBuilder.set(this, "sourceRef", value);
	}

	default FlowNode getTargetRef() {
		return ModelBuilder.get(this, "targetRef");
	}

	default void setTargetRef(FlowNode value) {
		ModelBuilder.set(this, "targetRef", value);
	}
}
