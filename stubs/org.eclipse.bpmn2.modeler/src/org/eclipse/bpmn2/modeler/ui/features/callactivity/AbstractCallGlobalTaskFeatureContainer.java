// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.features.callactivity.AbstractCallGlobalTaskFeatureContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.features.callactivity;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.modeler.core.features.FlowElementFeatureContainer;
import org.eclipse.bpmn2.modeler.core.features.activity.AddActivityFeature;
import org.eclipse.bpmn2.modeler.core.features.activity.task.DirectEditTaskFeature;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.IDirectEditingFeature;
import org.eclipse.graphiti.features.IFeatureProvider;

/** Base container of call activities: a call activity is added as an activity shape and its name edited in place. */
public abstract class AbstractCallGlobalTaskFeatureContainer extends FlowElementFeatureContainer {

	protected AbstractCallGlobalTaskFeatureContainer() {
		super(CallActivity.class);
	}

	@Override
	public IAddFeature getAddFeature(IFeatureProvider fp) {
		return new AddCallGlobalTaskFeature(fp);
	}

	@Override
	public IDirectEditingFeature getDirectEditingFeature(IFeatureProvider fp) {
		return new DirectEditTaskFeature(fp);
	}

	public static class AddCallGlobalTaskFeature extends AddActivityFeature<CallActivity> {

		public AddCallGlobalTaskFeature(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		public Class<? extends BaseElement> getBusinessObjectType() {
			return CallActivity.class;
		}
	}
}
