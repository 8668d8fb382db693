// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.features.event.definitions.EscalationEventDefinitionContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.features.event.definitions;

import org.eclipse.bpmn2.EscalationEventDefinition;

public class EscalationEventDefinitionContainer extends AbstractEventDefinitionFeatureContainer<EscalationEventDefinition> {

	public EscalationEventDefinitionContainer() {
		super(EscalationEventDefinition.class);
	}
}
