// Stand-in for the BPMN2 model's org.eclipse.bpmn2.Lane (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

import org.eclipse.bpmn2.impl.ModelBuilder;

public interface Lane extends BaseElement {
	default String getName() {
		return ModelBuilder.get(this, "name");
	}

	default void setName(String value) {
		ModelBuilder.set(this, "name", value);
	}
}
