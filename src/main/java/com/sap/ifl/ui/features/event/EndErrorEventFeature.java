/*
 * Supplies a palette create feature that places an end event and then attaches an error event
 * definition to it. Creation runs in two steps inside create: the parent builds the end event and
 * its shape, then the error definition's own create feature runs with that shape as its target
 * container. canCreate limits placement to targets accepted by the sub-process or pool checks.
 */
package com.sap.ifl.ui.features.event;

import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.features.custom.CustomFeatureUtil;

import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.modeler.ui.features.event.EndEventFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.event.definitions.ErrorEventDefinitionContainer;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.features.context.impl.CreateContext;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;

/**
 * Custom feature class for create rule for error end event.
 *
 */
public class EndErrorEventFeature extends EndEventFeatureContainer
{

	/**
	 * Each call returns a new create feature bound to the given provider.
	 */
	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp)
	{
		return new CreateEndErrorFeature(fp);
	}

	class CreateEndErrorFeature extends EndEventFeatureContainer.CreateEndEventFeature
	{

		public CreateEndErrorFeature(IFeatureProvider fp)
		{
			super(fp);
		}

		@Override
		public Object[] create(ICreateContext context)
		{
			// Element 0 of the parent's result is the new end event, whose shape becomes the
			// target container for the definition.
			Object[] create = super.create(context);

			CreateContext containerContext = new CreateContext();
			containerContext.setTargetContainer((ContainerShape) getFeatureProvider()
					.getPictogramElementForBusinessObject(create[0]));
			// This step must run after super.create, because its target container is the shape
			// that call produced.
			new ErrorEventDefinitionContainer().getCreateFeature(getFeatureProvider())
					.create(containerContext);
			return create;
		}

		@Override
		public EndEvent createBusinessObject(ICreateContext context)
		{
			EndEvent createBusinessObject = super
					.createBusinessObject(context);
			return createBusinessObject;
		}

		@Override
		public String getCreateName()
		{
			return "Error End Event";
		}

		@Override
		public String getCreateImageId()
		{
			return IflImageProvider.IMG_16_END_ERROR_EVENT;
		}

		@Override
		public String getCreateDescription()
		{
			return "End of an error event";
		}

		public boolean canCreate(ICreateContext context)
		{
			// Either check passing is enough; with short-circuit evaluation, the pool check runs
			// only when the sub-process check fails.
			if (!(CustomFeatureUtil.isAvailableForSubProcess(context)
					|| CustomFeatureUtil.isAvailableForPool(context)))
			{
				return false;
			}
			return true;
		}
	}

}
