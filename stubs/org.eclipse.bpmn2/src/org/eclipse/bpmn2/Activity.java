// Stand-in for the BPMN2 model's org.eclipse.bpmn2.Activity (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

import org.eclipse.bpmn2.impl.ModelBuilder;

public interface Activity extends FlowNode {
	default LoopCharacteristics getLoopCharacteristics() {
		return ModelBuilder.get(this, "loopCharacteristics");
	}

	default void setLoopCharacteristics(LoopCharacteristics value) {
		ModelBuilder.set(this, "loopCharacteristics", value);
	}
}
