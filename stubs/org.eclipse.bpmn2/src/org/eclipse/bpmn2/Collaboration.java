// Stand-in for the BPMN2 model's org.eclipse.bpmn2.Collaboration (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

import org.eclipse.bpmn2.impl.ModelBuilder;
import org.eclipse.emf.common.util.EList;

public interface Collaboration extends RootElement {
	default String getName() {
		return ModelBuilder.get(this, "name");
	}

	default void setName(String value) {
		ModelBuilder.set(this, "name", value);
	}

	default EList<Participant> getParticipants() {
		return ModelBuilder.get(this, "participants");
	}

	default EList<MessageFlow> getMessageFlows() {
		return ModelBuilder.get(this, "messageFlows");
	}
}
