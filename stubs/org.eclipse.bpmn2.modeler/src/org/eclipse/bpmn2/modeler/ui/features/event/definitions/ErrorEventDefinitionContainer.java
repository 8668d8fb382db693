// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.features.event.definitions.ErrorEventDefinitionContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.features.event.definitions;

import org.eclipse.bpmn2.ErrorEventDefinition;

public class ErrorEventDefinitionContainer extends AbstractEventDefinitionFeatureContainer<ErrorEventDefinition> {

	public ErrorEventDefinitionContainer() {
		super(ErrorEventDefinition.class);
	}
}
