// Stand-in for the BPMN2 model's org.eclipse.bpmn2.ExclusiveGateway (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

import org.eclipse.bpmn2.impl.ModelBuilder;

public interface ExclusiveGateway extends Gateway {
	default SequenceFlow getDefault() {
		return ModelBuilder.get(this, "default");
	}

	default void setDefault(SequenceFlow value) {
		ModelBuilder.set(this, "default", value);
	}
}
