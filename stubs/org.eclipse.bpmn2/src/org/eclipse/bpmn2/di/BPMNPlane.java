// Stand-in for the BPMN2 model's org.eclipse.bpmn2.di.BPMNPlane (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.di;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.impl.ModelBuilder;
import org.eclipse.dd.di.DiagramElement;
import org.eclipse.emf.common.util.EList;

public interface BPMNPlane extends DiagramElement {
	default BaseElement getBpmnElement() {
		return ModelBuilder.get(this, "bpmnElement");
	}

	default void setBpmnElement(BaseElement value) {
		ModelBuilder.set(this, "bpmnElement", value);
	}

	default EList<DiagramElement> getPlaneElement() {
		return ModelBuilder.get(this, "planeElement");
	}
}
