// Stand-in for the BPMN2 model's org.eclipse.bpmn2.CatchEvent (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

import org.eclipse.bpmn2.impl.ModelBuilder;
import org.eclipse.emf.common.util.EList;

public interface CatchEvent extends Event {
	default EList<EventDefinition> getEventDefinitions() {
		return ModelBuilder.get(this, "eventDefinitions");
	}
}
