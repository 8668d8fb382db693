// Stand-in for the BPMN2 model's org.eclipse.bpmn2.DocumentRoot (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

import org.eclipse.bpmn2.impl.ModelBuilder;
import org.eclipse.emf.ecore.EObject;

public interface DocumentRoot extends EObject {
	default Definitions getDefinitions() {
		return ModelBuilder.get(this, "definitions");
	}

	default void setDefinitions(Definitions value) {
		ModelBuilder.set(this, "definitions", value);
	}
}
