/*
 * Supplies a palette create feature for an end event carrying a terminate event definition. create
 * lets the parent place the end event, then runs the terminate definition's create feature with
 * the new event's shape as target container. Creation is allowed only where the pool check passes,
 * and no image id is overridden, so the parent's image applies.
 */
package com.sap.ifl.ui.features.event;

import com.sap.ifl.ui.features.custom.CustomFeatureUtil;

import org.eclipse.bpmn2.modeler.ui.features.event.EndEventFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.event.definitions.TerminateEventDefinitionFeatureContainer;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.features.context.impl.CreateContext;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;

/**
 * Custom feature class for create rule for terminate end event.
 *
 */
public class TerminateMessageEventFeature extends EndEventFeatureContainer
{

	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp)
	{
		return new CreateTerminateMessageFeature(fp);
	}

	class CreateTerminateMessageFeature extends EndEventFeatureContainer.CreateEndEventFeature
	{

		public CreateTerminateMessageFeature(IFeatureProvider fp)
		{
			super(fp);
		}

		@Override
		public Object[] create(ICreateContext context)
		{
			Object[] create = super.create(context);

			CreateContext containerContext = new CreateContext();
			// Element 0 of the parent's result is the new end event; its shape is cast to
			// ContainerShape to serve as the definition's target.
			containerContext.setTargetContainer((ContainerShape) getFeatureProvider()
					.getPictogramElementForBusinessObject(create[0]));
			new TerminateEventDefinitionFeatureContainer().getCreateFeature(getFeatureProvider())
					.create(containerContext);
			return create;
		}

		public boolean canCreate(ICreateContext context)
		{
			// Sub-process targets are rejected here; only the pool check is consulted.
			if (CustomFeatureUtil.isAvailableForPool(context))
			{
				return true;
			}
			return false;

		}

		@Override
		public String getCreateName() {
			return Messages.TerminateMessageEventFeature_0;
		}

		@Override
		public String getCreateDescription() {
			return Messages.TerminateMessageEventFeature_1;
		}

	}

}
