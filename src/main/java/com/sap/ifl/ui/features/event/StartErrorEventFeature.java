/*
 * Supplies a palette create feature for a start event carrying an error event definition. create
 * lets the parent place the start event, then runs the error definition's create feature with the
 * new event's shape as target container. Unlike the end-event variants, canCreate accepts only
 * targets that pass the sub-process check.
 */
package com.sap.ifl.ui.features.event;

import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.features.custom.CustomFeatureUtil;

import org.eclipse.bpmn2.modeler.ui.features.event.StartEventFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.event.definitions.ErrorEventDefinitionContainer;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.features.context.impl.CreateContext;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;

/**
 * Custom feature class for create rule for error start event.
 *
 */
public class StartErrorEventFeature extends StartEventFeatureContainer
{
	/**
	 * getCreateName returns this as the palette entry's name.
	 */
	public static final String ERROR_START_DISPLAY_NAME = "Error Start";
			
	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp)
	{
		return new CreateStartErrorEventFeature(fp);
	}

	class CreateStartErrorEventFeature extends StartEventFeatureContainer.CreateStartEventFeature
	{

		public CreateStartErrorEventFeature(IFeatureProvider fp)
		{
			super(fp);
		}

		@Override
		public Object[] create(ICreateContext context)
		{
			Object[] create = super.create(context);

			CreateContext containerContext = new CreateContext();
			// Element 0 of the parent's result is the new start event; its shape is cast to
			// ContainerShape and becomes the definition's target.
			containerContext.setTargetContainer((ContainerShape) getFeatureProvider()
					.getPictogramElementForBusinessObject(create[0]));
			new ErrorEventDefinitionContainer().getCreateFeature(getFeatureProvider())
					.create(containerContext);
			return create;
		}

		@Override
		public String getCreateName()
		{
			return ERROR_START_DISPLAY_NAME;
		}

		@Override
		public String getCreateImageId()
		{
			return IflImageProvider.IMG_16_START_ERROR_EVENT;
		}

		@Override
		public String getCreateDescription()
		{
			return "Start of an error event";
		}

		public boolean canCreate(ICreateContext context)
		{
			// Pool targets are not accepted here; only the sub-process check decides.
			if (CustomFeatureUtil.isAvailableForSubProcess(context))
			{
				return true;
			}
			
			return false;
		}
	}

}
