// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.features.callactivity.CallActivityFeatureContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.features.callactivity;

import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.modeler.core.features.AbstractBpmn2CreateFeature;
import org.eclipse.bpmn2.modeler.core.model.Bpmn2ModelerFactory;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateContext;

public class CallActivityFeatureContainer extends AbstractCallGlobalTaskFeatureContainer {

	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp) {
		return new CreateCallActivityFeature(fp);
	}

	public static class CreateCallActivityFeature extends AbstractBpmn2CreateFeature<CallActivity> {

		public CreateCallActivityFeature(IFeatureProvider fp) {
			super(fp, "Call Activity", "Creates a call activity");
		}

		@Override
		public CallActivity createBusinessObject(ICreateContext context) {
			CallActivity activity = Bpmn2ModelerFactory.create(getResource(context), CallActivity.class);
			activity.setName(getCreateName());
			return activity;
		}
	}
}
