// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.features.event.definitions.MessageEventDefinitionContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.features.event.definitions;

import org.eclipse.bpmn2.MessageEventDefinition;

public class MessageEventDefinitionContainer extends AbstractEventDefinitionFeatureContainer<MessageEventDefinition> {

	public MessageEventDefinitionContainer() {
		super(MessageEventDefinition.class);
	}
}
