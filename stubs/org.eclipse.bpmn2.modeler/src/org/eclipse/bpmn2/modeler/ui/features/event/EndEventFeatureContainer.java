// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.features.event.EndEventFeatureContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.features.event;

import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.modeler.core.features.AbstractBpmn2CreateFeature;
import org.eclipse.bpmn2.modeler.core.features.FlowElementFeatureContainer;
import org.eclipse.bpmn2.modeler.core.model.Bpmn2ModelerFactory;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateContext;

public class EndEventFeatureContainer extends FlowElementFeatureContainer {

	public EndEventFeatureContainer() {
		super(EndEvent.class);
	}

	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp) {
		return new CreateEndEventFeature(fp);
	}

	public static class CreateEndEventFeature extends AbstractBpmn2CreateFeature<EndEvent> {

		public CreateEndEventFeature(IFeatureProvider fp) {
			super(fp, "End Event", "Creates a end event");
		}

		@Override
		public EndEvent createBusinessObject(ICreateContext context) {
			EndEvent event = Bpmn2ModelerFactory.create(getResource(context), EndEvent.class);
			event.setName("End");
			return event;
		}
	}
}
