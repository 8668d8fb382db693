// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.features.event.StartEventFeatureContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.features.event;

import org.eclipse.bpmn2.StartEvent;
import org.eclipse.bpmn2.modeler.core.features.AbstractBpmn2CreateFeature;
import org.eclipse.bpmn2.modeler.core.features.FlowElementFeatureContainer;
import org.eclipse.bpmn2.modeler.core.model.Bpmn2ModelerFactory;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateContext;

public class StartEventFeatureContainer extends FlowElementFeatureContainer {

	public StartEventFeatureContainer() {
		super(StartEvent.class);
	}

	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp) {
		return new CreateStartEventFeature(fp);
	}

	public static class CreateStartEventFeature extends AbstractBpmn2CreateFeature<StartEvent> {

		public CreateStartEventFeature(IFeatureProvider fp) {
			super(fp, "Start Event", "Creates a start event");
		}

		@Override
		public StartEvent createBusinessObject(ICreateContext context) {
			StartEvent event = Bpmn2ModelerFactory.create(getResource(context), StartEvent.class);
			event.setName("Start");
			return event;
		}
	}
}
