// Stand-in for the BPMN2 model's org.eclipse.bpmn2.di.BPMNDiagram (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.di;

import org.eclipse.bpmn2.impl.ModelBuilder;
import org.eclipse.dd.di.Diagram;

public interface BPMNDiagram extends Diagram {
	default BPMNPlane getPlane() {
		return ModelBuilder.get(this, "plane");
	}

	default void setPlane(BPMNPlane value) {
		ModelBuilder.set(this, "plane", value);
	}
}
