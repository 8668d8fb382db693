/*
 * Supplies create and move features for an end event that carries a message event definition.
 * Creating places the end event through the parent feature, then runs the message definition's
 * create feature with the new event's shape as target container. Moving is restricted: a shape may
 * move only when the target passes the pool or sub-process check and the move stays within a pool.
 */
package com.sap.ifl.ui.features.event;

import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.features.custom.CustomFeatureUtil;

import org.eclipse.bpmn2.modeler.core.features.MoveFlowNodeFeature;
import org.eclipse.bpmn2.modeler.ui.features.event.EndEventFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.event.definitions.MessageEventDefinitionContainer;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IMoveShapeFeature;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.features.context.IMoveShapeContext;
import org.eclipse.graphiti.features.context.impl.CreateContext;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;

public class EndMessageEventFeatureContainer extends EndEventFeatureContainer
{

	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp)
	{
		return new CreateEndMessageFeature(fp);
	}

	/**
	 * Replaces the inherited move feature so that the restriction in MoveEndMessageFeature applies
	 * to these shapes.
	 */
	@Override
	public IMoveShapeFeature getMoveFeature(IFeatureProvider fp)
	{
		return new MoveEndMessageFeature(fp);
	}

	public class CreateEndMessageFeature extends EndEventFeatureContainer.CreateEndEventFeature
	{

		public CreateEndMessageFeature(IFeatureProvider fp)
		{
			super(fp);
		}

		@Override
		public Object[] create(ICreateContext context)
		{
			Object[] create = super.create(context);

			CreateContext containerContext = new CreateContext();
			// Element 0 of the parent's result is the new end event; its shape is the container
			// that receives the definition.
			containerContext.setTargetContainer((ContainerShape) getFeatureProvider()
					.getPictogramElementForBusinessObject(create[0]));
			new MessageEventDefinitionContainer().getCreateFeature(getFeatureProvider())
					.create(containerContext);
			return create;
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

		@Override
		public String getCreateName() {
			return Messages.EndMessageEventFeature_0;
		}

		@Override
		public String getCreateDescription() {
			return Messages.EndMessageEventFeature_1;
		}

		@Override
		public String getCreateImageId() {
			return IflImageProvider.IMG_16_END_MESSAGE_EVENT;
		}

		/**
		 * Reuses the 16-pixel icon for the large image too.
		 */
		@Override
		public String getCreateLargeImageId() {
			return IflImageProvider.IMG_16_END_MESSAGE_EVENT;
		}

	}

	class MoveEndMessageFeature extends MoveFlowNodeFeature
	{

		public MoveEndMessageFeature(IFeatureProvider fp)
		{
			super(fp);
		}

		@Override
		public boolean canMoveShape(IMoveShapeContext context)
		{
			// Failing both availability checks rejects the move before the within-pool check is
			// consulted; passing one still needs isMovingWithinPool to return true.
			if (!(CustomFeatureUtil.isAvailableForPool(context)
					|| CustomFeatureUtil.isAvailableForSubProcess(context)))
			{
				return false;
			}
			if (CustomFeatureUtil.isMovingWithinPool(context))
			{
				return true;
			}
			return false;
		}

	}
}
