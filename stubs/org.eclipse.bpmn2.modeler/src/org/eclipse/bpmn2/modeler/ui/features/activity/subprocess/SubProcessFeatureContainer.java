// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.features.activity.subprocess.SubProcessFeatureContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.features.activity.subprocess;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.SubProcess;
import org.eclipse.bpmn2.modeler.core.features.AbstractBpmn2CreateFeature;
import org.eclipse.bpmn2.modeler.core.features.FlowElementFeatureContainer;
import org.eclipse.bpmn2.modeler.core.model.Bpmn2ModelerFactory;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateContext;

/**
 * In this stub the container offers no custom features, unlike the modeler's sub-process
 * container, which adds expand, collapse, push-down and pull-up actions.
 */
public class SubProcessFeatureContainer extends FlowElementFeatureContainer {

	public SubProcessFeatureContainer() {
		super(SubProcess.class);
	}

	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp) {
		return new CreateSubProcessFeature(fp);
	}

	@Override
	public IAddFeature getAddFeature(IFeatureProvider fp) {
		return new AddExpandableActivityFeature<SubProcess>(fp) {
			@Override
			public Class<? extends BaseElement> getBusinessObjectType() {
				return SubProcess.class;
			}
		};
	}

	public static class CreateSubProcessFeature extends AbstractBpmn2CreateFeature<SubProcess> {

		public CreateSubProcessFeature(IFeatureProvider fp) {
			super(fp, "Sub-Process", "Creates a sub-process");
		}

		@Override
		public SubProcess createBusinessObject(ICreateContext context) {
			SubProcess subProcess = Bpmn2ModelerFactory.create(getResource(context), SubProcess.class);
			subProcess.setName(getCreateName());
			return subProcess;
		}
	}
}
