// Stand-in for the BPMN2 model's org.eclipse.bpmn2.Participant (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

import org.eclipse.bpmn2.impl.ModelBuilder;

public interface Participant extends BaseElement, InteractionNode {
	default String getName() {
		return ModelBuilder.get(this, "name");
	}

	default void setName(String value) {
		ModelBuilder.set(this, "name", value);
	}

	default Process getProcessRef() {
		return ModelBuilder.get(this, "processRef");
	}

	default void setProcessRef(Process value) {
		ModelBuilder.set(this, "processRef", value);
	}

	default ParticipantMultiplicity getParticipantMultiplicity() {
		return ModelBuilder.get(this, "participantMultiplicity");
	}
}
