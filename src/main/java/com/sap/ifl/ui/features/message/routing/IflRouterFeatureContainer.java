/*
 * Supplies the Router's diagram behaviour by extending the exclusive gateway container with iFlow
 * create, move and update features. Creation builds a gateway named "Router" and adds default
 * gateway extension attributes for the project. Creating and moving are allowed only where
 * CustomFeatureUtil accepts the target. The update feature keeps the shape's text in step with a
 * display name derived from the linked business object. Both the label string and the MultiText
 * refresh use getDisplayNameForShape, so the two paths agree on the name.
 */
package com.sap.ifl.ui.features.message.routing;

import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.provider.Messages;
import com.sap.ifl.ui.util.Util;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.core.ifl.common.util.IFlowUtility;

import java.text.MessageFormat;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.modeler.core.features.MultiUpdateFeature;
import org.eclipse.bpmn2.modeler.core.features.activity.MoveActivityFeature;
import org.eclipse.bpmn2.modeler.core.features.label.UpdateLabelFeature;
import org.eclipse.bpmn2.modeler.ui.features.gateway.ExclusiveGatewayFeatureContainer;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IMoveShapeFeature;
import org.eclipse.graphiti.features.IUpdateFeature;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.features.context.IMoveShapeContext;
import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.mm.algorithms.MultiText;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;

/**
 * 
 * Feature container for Exclusive Gateway(Router)
 *
 */
public class IflRouterFeatureContainer extends ExclusiveGatewayFeatureContainer {

	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp) {
		return new CreateIflRoutingFeature(fp);
	}

	@Override
	public IMoveShapeFeature getMoveFeature(IFeatureProvider fp) {
		return new MoveIflRoutingFeature(fp);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.bpmn2.modeler.ui.features.gateway.ExclusiveGatewayFeatureContainer#getUpdateFeature(org.eclipse.graphiti.features.IFeatureProvider)
	 */
	@Override
	public IUpdateFeature getUpdateFeature(IFeatureProvider fp) {
		
		// Only the label feature is registered in the returned composite.
		MultiUpdateFeature multiUpdate = new MultiUpdateFeature(fp);
		UpdateLabelFeature updateLabelFeature = new UpdateLabelFeature(fp) {
			
			@Override
			protected String getLabelString(BaseElement businessObject) {
				return getDisplayNameForShape(getFeatureProvider().getPictogramElementForBusinessObject(businessObject));
			}
			
			@Override
			public boolean update(IUpdateContext context) {
				// The inherited label update runs first, and its result is returned unless the
				// MultiText refresh below changes the text.
				boolean updated = super.update(context);
				
				// Only shapes drawn with a MultiText get the direct refresh. If the text reads
				// "Router" and the computed name is "Content Router", the value is replaced and
				// true is returned. A null or equal name falls back to the inherited result.
				if (context != null && context.getPictogramElement().getGraphicsAlgorithm() instanceof MultiText) {
					final MultiText multiText = (MultiText)context.getPictogramElement().getGraphicsAlgorithm();
					final String currentName = multiText.getValue();
					final String newName = getDisplayNameForShape(context.getPictogramElement());
					
					if (newName != null && !newName.equals(currentName)) {
							multiText.setValue(newName);
							return true;
					}
				}
				return updated;
			}
		};

		multiUpdate.addFeature(updateLabelFeature);
		return multiUpdate;
	}

	/**
	 * Looks up the business object linked to the pictogram and takes the name IflPropertyHelper
	 * reports for it. It then passes that name through IFlowUtility's default-display-name
	 * conversion. The cast requires the linked object to be a BaseElement.
	 */
	private String getDisplayNameForShape(PictogramElement pe) {
		BaseElement baseElement = (BaseElement) Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(pe);		
		String nameforSelectedObject = IflPropertyHelper.getNameforSelectedObject(baseElement);	
		nameforSelectedObject = IFlowUtility.getDefaultComponentDisplayName(nameforSelectedObject);
		return nameforSelectedObject;
	}

	/**
	 * Create feature specific to iFlow Routing in UI
	 */
	public class CreateIflRoutingFeature extends CreateExclusiveGatewayFeature {

		public CreateIflRoutingFeature(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		public ExclusiveGateway createBusinessObject(ICreateContext context) {
			// The inherited creation builds the gateway, and its name is then overwritten with
			// "Router". The default gateway attributes are then added for the project resolved
			// from the feature provider.
			ExclusiveGateway result = super.createBusinessObject(context);
			result.setName("Router");
			
			if(result instanceof ExclusiveGateway) 
				IflPropertyHelper.addDefaultExtensionAttibutesForGateway(result, Util.getProjectFromFeatureProvider(getFeatureProvider()));
			return result;
		}

		public boolean canCreate(ICreateContext context) {
			// Creation is allowed only where CustomFeatureUtil accepts the context as a
			// flow-element target.
			return CustomFeatureUtil.isValidFlowElementTarget(context);
		}

		public String getContextMenuGroupId() {
			return com.sap.it.ide.ui.core.util.Util.MESSAGE_ROUTING_CONTEXT_MENU_GROUPID;
		}

		public String getPaletteGroupId() {
			return com.sap.it.ide.ui.core.util.Util.MESSAGE_ROUTING_PALETTE_GROUPID;
		}
		
		@Override
        public String getCreateName() {
			// The palette label comes from the Messages bundle, not from the "Router" literal.
			return Messages.IflowElementTypeManager_1;
		}
		
		@Override
		public String getCreateDescription() {
			// Passes "Router" as argument 0 into the bundle pattern through MessageFormat to build
			// the tooltip.
			return MessageFormat.format(Messages.IflowElementTooltipHelper_5, "Router");
		}

	}

	/* Move feature specific to iFlow Routing in UI*/
	public class MoveIflRoutingFeature extends MoveActivityFeature {

		public MoveIflRoutingFeature(IFeatureProvider fp) {
			super(fp);
		}
		
		@Override
		public boolean canMoveShape(IMoveShapeContext context) {
			// Moving uses the same target check as creation, so a router cannot be dropped where
			// it could not have been created.
			return CustomFeatureUtil.isValidFlowElementTarget(context);
		}
	}
	
}
