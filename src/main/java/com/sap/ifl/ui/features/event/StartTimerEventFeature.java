/*
 * Supplies a palette create feature for a start event carrying a timer event definition with a
 * default schedule. create lets the parent place the start event, runs the timer definition's
 * create feature on the event's shape, then serializes the scheduler's default configuration and
 * stores it on the new definition under the scheduleKey extension attribute. Creation is allowed
 * only where the pool check passes.
 */
package com.sap.ifl.ui.features.event;

import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.ide.commons.plugins.scheduler.adapter.model.SchedulerModel;
import com.sap.it.ide.commons.plugins.scheduler.ui.SchedulerAPI;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.modeler.ui.features.event.StartEventFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.event.definitions.TimerEventDefinitionContainer;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.features.context.impl.CreateContext;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;

/**
 * Start Timer Event Feature
 **/
public class StartTimerEventFeature extends StartEventFeatureContainer
{
	
	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp) {
		return new CreateStartTimerEventFeature(fp);
	}
	
	class CreateStartTimerEventFeature extends StartEventFeatureContainer.CreateStartEventFeature {

		public CreateStartTimerEventFeature(IFeatureProvider fp) {
			super(fp);
		}
		
		@Override
		public Object[] create(ICreateContext context) {
			Object[] create = super.create(context);
			
			CreateContext containerContext = new CreateContext();
			// Element 0 of the parent's result is the new start event; its shape becomes the
			// target container for the timer definition.
			containerContext.setTargetContainer(
					(ContainerShape) getFeatureProvider().getPictogramElementForBusinessObject(create[0]));
			
			Object[] createDefinition = new TimerEventDefinitionContainer().getCreateFeature(getFeatureProvider()).create(containerContext);
			// The default schedule is turned into its serialized String form before it is stored,
			// because the attribute is written as a string.
			SchedulerModel schedulerModel = SchedulerAPI.getDefaultSchedulerModelConfiguration();
			String defaultSchedulerModel = SchedulerAPI.serialize(schedulerModel);
			// Element 0 of the definition feature's result is the timer definition, cast to
			// BaseElement so it can carry the attribute.
			IflPropertyHelper.updateDefaultExtensionAttribute((BaseElement)createDefinition[0], "scheduleKey", defaultSchedulerModel);
			return create;
		}
		
		@Override
		public String getCreateName() {
			return "Start Timer Event";
		}
		@Override
		public String getCreateDescription() {
			return "Start of an event at timed condition";
		}
		@Override
		public String getCreateImageId() {
			return IflImageProvider.IMG_16_START_TIMER_EVENT;
		}
		@Override
		public boolean canCreate(ICreateContext context) {
			if (CustomFeatureUtil.isAvailableForPool(context)) {
				return true;
			}
			return false;
		}
	}

}
