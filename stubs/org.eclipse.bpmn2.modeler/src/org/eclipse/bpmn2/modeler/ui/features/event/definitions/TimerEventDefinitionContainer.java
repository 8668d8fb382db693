// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.features.event.definitions.TimerEventDefinitionContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.features.event.definitions;

import org.eclipse.bpmn2.TimerEventDefinition;

public class TimerEventDefinitionContainer extends AbstractEventDefinitionFeatureContainer<TimerEventDefinition> {

	public TimerEventDefinitionContainer() {
		super(TimerEventDefinition.class);
	}
}
