/*
 * Supplies a palette create feature for an end event carrying an escalation event definition with
 * preset error attributes. create first lets the parent build the end event, then runs the
 * escalation definition's create feature against the event's shape, and finally writes a default
 * error code and description onto the new definition as extension attributes. Placement is allowed
 * where either the pool or the sub-process check passes.
 */
package com.sap.ifl.ui.features.event;

import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.properties.PropertySectionEscalationEndEvent;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.commons.data.Pair;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.modeler.ui.features.event.EndEventFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.event.definitions.EscalationEventDefinitionContainer;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.features.context.impl.CreateContext;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;

/**
 * Escalation End Event Feature
 **/
public class EndEscalationEventFeature extends EndEventFeatureContainer
{

	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp)
	{
		return new CreateEndEscalationFeature(fp);
	}

	class CreateEndEscalationFeature extends EndEventFeatureContainer.CreateEndEventFeature
	{

		public CreateEndEscalationFeature(IFeatureProvider fp)
		{
			super(fp);
		}

		@Override
		public Object[] create(ICreateContext context)
		{
			Object[] create = super.create(context);

			CreateContext containerContext = new CreateContext();
			// The cast assumes the event's shape is a ContainerShape; element 0 of the parent's
			// result is the new end event.
			containerContext.setTargetContainer((ContainerShape) getFeatureProvider()
					.getPictogramElementForBusinessObject(create[0]));
			Object[] createdEscalationEvent = new EscalationEventDefinitionContainer()
					.getCreateFeature(getFeatureProvider()).create(containerContext);
			
			// Below, the pair's first value is stored as ErrorCode and its second as
			// ErrorDescription.
			Pair<String, String> defaultErrorCodeAndDescription = PropertySectionEscalationEndEvent.getDefaultErrorCodeFromCMD();
			// Element 0 of the definition feature's result is cast to BaseElement so the extension
			// attribute can be written on it.
			IflPropertyHelper.updateDefaultExtensionAttribute((BaseElement)createdEscalationEvent[0], "ErrorCode", defaultErrorCodeAndDescription.getFirst());
			IflPropertyHelper.updateDefaultExtensionAttribute((BaseElement)createdEscalationEvent[0], "ErrorDescription", defaultErrorCodeAndDescription.getSecond());

			return create;
		}

		@Override
		public String getCreateName()
		{
			return Messages.EscalationEndEventFeature_0;
		}

		@Override
		public String getCreateImageId()
		{
			return IflImageProvider.IMG_16_ESCALATION_END_EVENT;
		}

		@Override
		public String getCreateDescription()
		{
			return Messages.EscalationEndEventFeature_1;
		}

		public boolean canCreate(ICreateContext context)
		{
			if (!(CustomFeatureUtil.isAvailableForPool(context)
					|| CustomFeatureUtil.isAvailableForSubProcess(context)))
			{
				return false;
			}
			return true;
		}
	}

}
