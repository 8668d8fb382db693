// Stand-in for the BPMN2 model's org.eclipse.bpmn2.Definitions (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

import org.eclipse.bpmn2.di.BPMNDiagram;
import org.eclipse.bpmn2.impl.ModelBuilder;
import org.eclipse.emf.common.util.EList;

public interface Definitions extends BaseElement {
	default String getName() {
		return ModelBuilder.get(this, "name");
	}

	default void setName(String value) {
		ModelBuilder.set(this, "name", value);
	}

	default String getTargetNamespace() {
		return ModelBuilder.get(this, "targetNamespace");
	}

	default void setTargetNamespace(String value) {
		ModelBuilder.set(this, "targetNamespace", value);
	}

	default EList<RootElement> getRootElements() {
		return ModelBuilder.get(this, "rootElements");
	}

	default EList<BPMNDiagram> getDiagrams() {
		return ModelBuilder.get(this, "diagrams");
	}
}
