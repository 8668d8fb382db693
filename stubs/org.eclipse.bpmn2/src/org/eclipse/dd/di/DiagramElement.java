// Stand-in for the BPMN2 model's org.eclipse.dd.di.DiagramElement (not served by any registry): only what this project calls.
package org.eclipse.dd.di;

import org.eclipse.bpmn2.impl.ModelBuilder;
import org.eclipse.emf.ecore.EObject;

public interface DiagramElement extends EObject {
	default String getId() {
		return ModelBuilder.get(this, "id");
	}

	default void setId(String value) {
		ModelBuilder.set(this, "id", value);
	}
}
