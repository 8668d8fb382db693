// Stand-in for the BPMN2 model's org.eclipse.bpmn2.ExtensionAttributeValue (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

import org.eclipse.bpmn2.impl.ModelBuilder;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.FeatureMap;

public interface ExtensionAttributeValue extends EObject {
	default FeatureMap getValue() {
		return ModelBuilder.get(this, "value");
	}
}
