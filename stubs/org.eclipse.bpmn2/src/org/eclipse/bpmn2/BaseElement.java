// Stand-in for the BPMN2 model's org.eclipse.bpmn2.BaseElement (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

import org.eclipse.bpmn2.impl.ModelBuilder;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.FeatureMap;

public interface BaseElement extends EObject {
	default String getId() {
		return ModelBuilder.get(this, "id");
	}

	default void setId(String value) {
		ModelBuilder.set(this, "id", value);
	}

	default EList<Documentation> getDocumentation() {
		return ModelBuilder.get(this, "documentation");
	}

	default EList<ExtensionAttributeValue> getExtensionValues() {
		return ModelBuilder.get(this, "extensionValues");
	}

	default FeatureMap getAnyAttribute() {
		return ModelBuilder.get(this, "anyAttribute");
	}
}
