/*
 * Supplies create and move features for a start event carrying a message event definition. create
 * places the start event through the parent, then runs the message definition's create feature
 * with the new event's shape as target container. Both features are tied to pools: creation needs
 * the pool check to pass, and a move is allowed only when it stays within a pool.
 */
package com.sap.ifl.ui.features.event;

import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.features.custom.CustomFeatureUtil;

import org.eclipse.bpmn2.modeler.core.features.MoveFlowNodeFeature;
import org.eclipse.bpmn2.modeler.ui.features.event.StartEventFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.event.definitions.MessageEventDefinitionContainer;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IMoveShapeFeature;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.features.context.IMoveShapeContext;
import org.eclipse.graphiti.features.context.impl.CreateContext;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;

/**
 * Custom feature class for create rule for message start event.
 *
 */
public class StartMessageEventFeature extends StartEventFeatureContainer
{
	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp)
	{
		return new CreateStartMessageFeature(fp);
	}

	/**
	 * Overrides the inherited move feature so that message start events obey the within-pool rule.
	 */
	@Override
	public IMoveShapeFeature getMoveFeature(IFeatureProvider fp)
	{
		return new MoveStartMessageFeature(fp);
	}

	class CreateStartMessageFeature extends StartEventFeatureContainer.CreateStartEventFeature
	{

		public CreateStartMessageFeature(IFeatureProvider fp)
		{
			super(fp);
		}

		@Override
		public Object[] create(ICreateContext context)
		{
			Object[] create = super.create(context);

			CreateContext containerContext = new CreateContext();
			// Element 0 of the parent's result is the new start event, whose shape receives the
			// definition.
			containerContext.setTargetContainer((ContainerShape) getFeatureProvider()
					.getPictogramElementForBusinessObject(create[0]));
			new MessageEventDefinitionContainer().getCreateFeature(getFeatureProvider())
					.create(containerContext);
			return create;
		}

		public boolean canCreate(ICreateContext context)
		{
			// Sub-process targets are rejected; only the pool check is consulted.
			if (CustomFeatureUtil.isAvailableForPool(context))
			{
				return true;
			}
			return false;

		}

		@Override
		public String getCreateName()
		{
			return Messages.StartMessageEventFeature_0;
		}

		@Override
		public String getCreateImageId()
		{
			return IflImageProvider.IMG_16_START_MESSAGE_EVENT;
		}

		@Override
		public String getCreateDescription()
		{
			return Messages.StartMessageEventFeature_1;
		}

	}

	class MoveStartMessageFeature extends MoveFlowNodeFeature
	{

		public MoveStartMessageFeature(IFeatureProvider fp)
		{
			super(fp);
		}

		@Override
		public boolean canMoveShape(IMoveShapeContext context)
		{
			// No availability check comes before this, unlike the end-message move feature; the
			// within-pool result alone decides.
			if (CustomFeatureUtil.isMovingWithinPool(context))
			{
				return true;
			}
			return false;
		}

	}

}
