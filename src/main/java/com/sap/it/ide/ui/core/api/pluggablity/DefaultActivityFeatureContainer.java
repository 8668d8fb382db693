/*
 * Turns a feature's id, name and description into a palette entry that creates and draws a BPMN
 * CallActivity. The create feature is an inner class, and it reads the outer container's public
 * fields on each call. Changes made to those fields after construction therefore show up in the
 * create name, the description and any new objects. Creating an object stores the description
 * twice: once as the "activityType" extension attribute and once as the element name. The add
 * feature draws the shape through the inherited logic and then adds the aggregator icon, which is
 * also the palette image.
 */
package com.sap.it.ide.ui.core.api.pluggablity;

import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.features.IflActivityFeatureContainer;
import com.sap.ifl.ui.utils.IflPropertyHelper;

import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.modeler.core.model.Bpmn2ModelerFactory;
import org.eclipse.bpmn2.modeler.core.utils.ShapeDecoratorUtil;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;

public class DefaultActivityFeatureContainer extends IflActivityFeatureContainer {
	/**
	 * These fields are read live by both inner feature classes rather than copied into them.
	 */
	public String featureId;
	public String featureDescription;
	public String featureName;

	public DefaultActivityFeatureContainer(String featureId, String featureName, String featureDescription) {
		this.featureId = featureId;
		this.featureName = featureName;
		this.featureDescription = featureDescription;
	}

	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp) {
		return new CreateContentEnricherFeatureImpl(fp);
	}

	@Override
	public IAddFeature getAddFeature(IFeatureProvider fp) {
		return new AddContentEnricherFeature(fp);
	}

	public class CreateContentEnricherFeatureImpl extends CreateActivityFeatureImpl {

		public CreateContentEnricherFeatureImpl(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		public String getCreateName() {
			// The create name is the id, while getName returns the display name; the two can
			// differ.
			return featureId;
		}

		@Override
		public String getCreateDescription() {
			return featureDescription;
		}

		@Override
		public CallActivity createBusinessObject(ICreateContext context) {
			CallActivity callActivity = Bpmn2ModelerFactory.create(getResource(context),
					CallActivity.class);
			// The description doubles as the activity type, so two features that share a
			// description create elements with the same type.
			IflPropertyHelper.updateDefaultExtensionAttribute(callActivity, "activityType", featureDescription); //$NON-NLS-1$
			callActivity.setName(featureDescription);
			return callActivity;
		}

		@Override
		public String getCreateImageId() {
			return IflImageProvider.IMG_16_Aggregator;
		}

		@Override
		public String getDescription() {
			return featureDescription;
		}

		@Override
		public String getName() {
			return featureName;
		}

	}

	public class AddContentEnricherFeature extends AddiflActivityFeature {

		public AddContentEnricherFeature(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		protected void decorateShape(IAddContext context, ContainerShape containerShape, CallActivity businessObject) {
			super.decorateShape(context, containerShape, businessObject);
			// The icon is added after the inherited decoration, so it sits on a shape that is
			// already fully built.
			ShapeDecoratorUtil.createActivityImage(containerShape, IflImageProvider.IMG_16_Aggregator);
		}
	}
}
