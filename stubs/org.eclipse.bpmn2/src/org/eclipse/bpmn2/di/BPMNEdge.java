// Stand-in for the BPMN2 model's org.eclipse.bpmn2.di.BPMNEdge (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.di;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.impl.ModelBuilder;
import org.eclipse.dd.dc.Point;
import org.eclipse.dd.di.DiagramElement;
import org.eclipse.emf.common.util.EList;

public interface BPMNEdge extends DiagramElement {
	default BaseElement getBpmnElement() {
		return ModelBuilder.get(this, "bpmnElement");
	}

	default void setBpmnElement(BaseElement value) {
		ModelBuilder.set(this, "bpmnElement", value);
	}

	/**
	 * This stub has only setters for the source and target elements, unlike the real BPMNEdge,
	 * which also has getSourceElement and getTargetElement.
	 */
	default void setSourceElement(DiagramElement value) {
		ModelBuilder.set(this, "sourceElement", value);
	}

	default void setTargetElement(DiagramElement value) {
		ModelBuilder.set(this, "targetElement", value);
	}

	default EList<Point> getWaypoint() {
		return ModelBuilder.get(this, "waypoint");
	}

	default BPMNLabel getLabel() {
		return ModelBuilder.get(this, "label");
	}
}
