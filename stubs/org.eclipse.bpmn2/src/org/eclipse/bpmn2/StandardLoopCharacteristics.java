// Stand-in for the BPMN2 model's org.eclipse.bpmn2.StandardLoopCharacteristics (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

import org.eclipse.bpmn2.impl.ModelBuilder;

public interface StandardLoopCharacteristics extends LoopCharacteristics {
	default Expression getLoopCondition() {
		return ModelBuilder.get(this, "loopCondition");
	}

	default void setLoopCondition(Expression value) {
		ModelBuilder.set(this, "loopCondition", value);
	}

	default int getLoopMaximum() {
		return ModelBuilder.get(this, "loopMaximum");
	}

	default void setLoopMaximum(int value) {
		ModelBuilder.set(this, "loopMaximum", value);
	}
}
