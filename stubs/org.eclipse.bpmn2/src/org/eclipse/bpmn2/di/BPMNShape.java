// Stand-in for the BPMN2 model's org.eclipse.bpmn2.di.BPMNShape (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.di;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.impl.ModelBuilder;
import org.eclipse.dd.dc.Bounds;
import org.eclipse.dd.di.DiagramElement;

public interface BPMNShape extends DiagramElement {
	default BaseElement getBpmnElement() {
		return ModelBuilder.get(this, "bpmnElement");
	}

	default void setBpmnElement(BaseElement value) {
		ModelBuilder.set(this, "bpmnElement", value);
	}

	default Bounds getBounds() {
		return ModelBuilder.get(this, "bounds");
	}

	default void setBounds(Bounds value) {
		ModelBuilder.set(this, "bounds", value);
	}

	default boolean isIsHorizontal() {
		return ModelBuilder.get(this, "isHorizontal");
	}

	default void setIsHorizontal(boolean value) {
		ModelBuilder.set(this, "isHorizontal", value);
	}

	/**
	 * This stub has only a setter for isExpanded, unlike the real BPMNShape, which also reads it
	 * back through isIsExpanded.
	 */
	default void setIsExpanded(boolean value) {
		ModelBuilder.set(this, "isExpanded", value);
	}

	default BPMNLabel getLabel() {
		return ModelBuilder.get(this, "label");
	}
}
