// Stand-in for the BPMN2 Modeler's flow element feature containers (org.eclipse.bpmn2.modeler.core.features.FlowElementFeatureContainer) (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features;

import org.eclipse.bpmn2.Activity;
import org.eclipse.bpmn2.Event;
import org.eclipse.bpmn2.Gateway;
import org.eclipse.bpmn2.modeler.core.features.activity.AddActivityFeature;
import org.eclipse.bpmn2.modeler.core.features.activity.LayoutActivityFeature;
import org.eclipse.bpmn2.modeler.core.features.activity.MoveActivityFeature;
import org.eclipse.bpmn2.modeler.core.features.event.AddEventFeature;
import org.eclipse.bpmn2.modeler.core.features.gateway.AddGatewayFeature;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.ILayoutFeature;
import org.eclipse.graphiti.features.IMoveShapeFeature;

/**
 * Container for the flow elements of one type that are drawn as shapes inside a pool or sub-process. Used as is it
 * adds activities, events or gateways with the plain add features and offers no create feature.
 */
public class FlowElementFeatureContainer extends BaseElementFeatureContainer implements IShapeFeatureContainer {

	private final Class<?> type;

	public FlowElementFeatureContainer(Class<?> type) {
		super(type);
		this.type = type;
	}

	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp) {
		return null;
	}

	@Override
	public IAddFeature getAddFeature(IFeatureProvider fp) {
		if (Activity.class.isAssignableFrom(type))
			return new AddActivityFeature<Activity>(fp);
		if (Event.class.isAssignableFrom(type))
			return new AddEventFeature<Event>(fp);
		return Gateway.class.isAssignableFrom(type) ? new AddGatewayFeature<Gateway>(fp) : null;
	}

	@Override
	public IMoveShapeFeature getMoveFeature(IFeatureProvider fp) {
		return new MoveActivityFeature(fp);
	}

	@Override
	public ILayoutFeature getLayoutFeature(IFeatureProvider fp) {
		return Activity.class.isAssignableFrom(type) ? new LayoutActivityFeature(fp) : null;
	}
}
