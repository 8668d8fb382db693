/*
 * Supplies the default Mapping element. Creation yields a CallActivity named "Message Mapping"
 * with activity-type and mapping-type attributes, and the add feature stamps the mapping icon on
 * the activity shape. The update feature keeps a centred label that matches
 * getDisplayNameForActivity. canUpdate, updateNeeded and update each compare the MultiText's
 * current value with that display name, so a changed name is reported, allowed and written in one
 * pass. Subclasses such as HCIMappingFeatureContainer override getDisplayNameForActivity, which
 * changes all three checks at once.
 */
package com.sap.ifl.ui.features.message.transformers;

import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.features.IflActivityFeatureContainer;
import com.sap.ifl.ui.features.Messages;
import com.sap.ifl.ui.utils.IflPropertyHelper;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.modeler.core.features.MultiUpdateFeature;
import org.eclipse.bpmn2.modeler.core.features.label.UpdateLabelFeature;
import org.eclipse.bpmn2.modeler.core.preferences.ShapeStyle;
import org.eclipse.bpmn2.modeler.core.utils.ShapeDecoratorUtil;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IReason;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.features.impl.Reason;
import org.eclipse.graphiti.mm.algorithms.AbstractText;
import org.eclipse.graphiti.mm.algorithms.MultiText;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;

/**
 * 
 * Implementation of default mapping {@link FeatureContainer}
 *
 */
public class MappingFeatureContainer extends IflActivityFeatureContainer {

	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp) {
		return new CreateMappingFeatureImpl(fp);
	}

	@Override
	public IAddFeature getAddFeature(IFeatureProvider fp) {
		return new AddiflMappingFeature(fp);
	}

	@Override
	public MultiUpdateFeature getUpdateFeature(IFeatureProvider fp) {
		// Only this one label feature is registered in the composite.
		final MultiUpdateFeature multiUpdate = new MultiUpdateFeature(fp);
		final UpdateLabelFeature updateLabel = new UpdateLabelFeature(fp) {

		@Override
		protected String getLabelString(BaseElement businessObject) {
			// The label text comes from the pictogram linked to the business object, the same
			// source the MultiText checks below use.
			return getDisplayNameForActivity(getFeatureProvider().getPictogramElementForBusinessObject(businessObject));
		}
		
		@Override
		protected ShapeStyle.LabelPosition getLabelPosition(AbstractText at) {
			// Labels always sit centred on the shape, whatever the inherited position would be.
			return ShapeStyle.LabelPosition.CENTER;
		}
		
        @Override
		public boolean update(IUpdateContext context) {
        	// The inherited update runs first. If the MultiText still differs from a non-null
        	// display name, the value is set directly and true is returned; otherwise the
        	// inherited result stands.
        	boolean updated = super.update(context);
        	
			if (context != null && context.getPictogramElement().getGraphicsAlgorithm() instanceof MultiText) {
				final MultiText multiText = (MultiText)context.getPictogramElement().getGraphicsAlgorithm();
				final String currentName = multiText.getValue();
				final String newName = getDisplayNameForActivity(context.getPictogramElement());
				
				if (newName != null && !newName.equals(currentName)) {
						multiText.setValue(newName);
						return true;
				}
			}
			return updated;
		}
        
        @Override
        public IReason updateNeeded(IUpdateContext context) {
			// An update is needed whenever the MultiText differs from a non-null display name, for
			// example text "Mapping" against the name "Message Mapping". A null name or equal text
			// defers to the inherited check.
			if (context != null && context.getPictogramElement().getGraphicsAlgorithm() instanceof MultiText) {
				final MultiText multiText = (MultiText)context.getPictogramElement().getGraphicsAlgorithm();
				final String currentName = multiText.getValue();
				final String newName = getDisplayNameForActivity(context.getPictogramElement());
				
				if (newName != null && !newName.equals(currentName)) {
						return Reason.createTrueReason();
				}
			}
			return super.updateNeeded(context);
		}
        
        @Override
		public boolean canUpdate(IUpdateContext context) {
	        // Uses the same comparison as updateNeeded, so canUpdate never refuses a label change
	        // that updateNeeded reported for a MultiText shape.
	        if (context != null && context.getPictogramElement().getGraphicsAlgorithm() instanceof MultiText) {
	            final MultiText multiText = (MultiText) context.getPictogramElement().getGraphicsAlgorithm();
	            final String currentName = multiText.getValue();
	            final String newName = getDisplayNameForActivity(context.getPictogramElement());

	            if (newName != null && !newName.equals(currentName)) {
	                return true;
	            }
	        }
	        return super.canUpdate(context);
	    }
		};

		multiUpdate.addFeature(updateLabel);
		return multiUpdate;
	}

	/* Add feature specific to Mapping in UI */
	public class AddiflMappingFeature extends AddiflActivityFeature {
		public AddiflMappingFeature(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		protected void decorateShape(IAddContext context, ContainerShape containerShape, CallActivity businessObject) {

			// The icon is drawn after the inherited decoration, on the completed container shape.
			super.decorateShape(context, containerShape, businessObject);

			ShapeDecoratorUtil.createActivityImage(containerShape, IflImageProvider.IMG_16_MAPPING);
		}
	}


	/* Create feature specific to Mapping in UI */
	public class CreateMappingFeatureImpl extends CreateActivityFeatureImpl {

		public CreateMappingFeatureImpl(IFeatureProvider fp) {
			super(fp);
		}
		
        @Override
        public String getCreateImageId() {
           return IflImageProvider.IMG_16_MAPPING;
        } 

		@Override
		public String getCreateDescription() {
			return Messages.MappingFeatureContainer_0;
		}

		@Override
		public CallActivity createBusinessObject(ICreateContext context) {

			// Builds on the inherited activity creation, then replaces the name and sets the
			// mapping defaults.
			final CallActivity callActivity = super.createBusinessObject(context);
			callActivity.setName("Message Mapping"); // $NON-NLS-1$
			IflPropertyHelper.updateDefaultExtensionAttribute(callActivity, "activityType", "Mapping"); //$NON-NLS-1$ //$NON-NLS-2$
			IflPropertyHelper.updateDefaultExtensionAttribute(callActivity, "mappingType", "MessageMapping"); //$NON-NLS-1$ //$NON-NLS-2$
			return callActivity;
		}

		/**
		 * These group IDs are literal strings matching IflMappingFeature, not shared constants, so
		 * the two must be kept in step.
		 */
		public String getContextMenuGroupId() {
			return "Add Message Transformers";
		}

		public String getPaletteGroupId() {
			return "Message Transformers";
		}
	}	
}
