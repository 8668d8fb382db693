// Stand-in for the BPMN2 model's org.eclipse.bpmn2.MessageFlow (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

import org.eclipse.bpmn2.impl.ModelBuilder;

public interface MessageFlow extends BaseElement {
	default String getName() {
		return ModelBuilder.get(this, "name");
	}

	default void setName(String value) {
		ModelBuilder.set(this, "name", value);
	}

	default InteractionNode getSourceRef() {
		return ModelBuilder.get(this, "sourceRef");
	}

	default void setSourceRef(InteractionNode value) {
		ModelBuilder.set(this, "sourceRef", value);
	}

	default InteractionNode getTargetRef() {
		return ModelBuilder.get(this, "targetRef");
	}

	default void setTargetRef(InteractionNode value) {
		ModelBuilder.set(this, "targetRef", value);
	}
}
