// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.features.event.definitions.TerminateEventDefinitionFeatureContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.features.event.definitions;

import org.eclipse.bpmn2.TerminateEventDefinition;

public class TerminateEventDefinitionFeatureContainer extends AbstractEventDefinitionFeatureContainer<TerminateEventDefinition> {

	public TerminateEventDefinitionFeatureContainer() {
		super(TerminateEventDefinition.class);
	}
}
