// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.features.gateway.ExclusiveGatewayFeatureContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.features.gateway;

import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.modeler.core.features.AbstractBpmn2CreateFeature;
import org.eclipse.bpmn2.modeler.core.features.FlowElementFeatureContainer;
import org.eclipse.bpmn2.modeler.core.model.Bpmn2ModelerFactory;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateContext;

public class ExclusiveGatewayFeatureContainer extends FlowElementFeatureContainer {

	public ExclusiveGatewayFeatureContainer() {
		super(ExclusiveGateway.class);
	}

	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp) {
		return new CreateExclusiveGatewayFeature(fp);
	}

	public static class CreateExclusiveGatewayFeature extends AbstractBpmn2CreateFeature<ExclusiveGateway> {

		public CreateExclusiveGatewayFeature(IFeatureProvider fp) {
			super(fp, "Exclusive Gateway", "Creates an exclusive gateway");
		}

		@Override
		public ExclusiveGateway createBusinessObject(ICreateContext context) {
			return Bpmn2ModelerFactory.create(getResource(context), ExclusiveGateway.class);
		}
	}
}
