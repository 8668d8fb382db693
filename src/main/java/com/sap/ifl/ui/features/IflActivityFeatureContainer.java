/*
 * Tailors the BPMN call activity for the integration flow diagram. New activities get a fixed
 * label, and they may only be created or moved where CustomFeatureUtil accepts the target. They
 * are drawn as 100 by 60 shapes with a 1-pixel border. The update and layout features keep each
 * MultiText child showing the element's name, truncated to 12 characters. Direct editing is
 * switched off, so the label only changes through these features, which derive it from the
 * business object.
 */
package com.sap.ifl.ui.features;

import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.util.ShapeConstants;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.modeler.core.features.MultiUpdateFeature;
import org.eclipse.bpmn2.modeler.core.features.activity.LayoutActivityFeature;
import org.eclipse.bpmn2.modeler.core.features.activity.MoveActivityFeature;
import org.eclipse.bpmn2.modeler.core.features.activity.task.DirectEditTaskFeature;
import org.eclipse.bpmn2.modeler.core.model.Bpmn2ModelerFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IDirectEditingFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.ILayoutFeature;
import org.eclipse.graphiti.features.IMoveShapeFeature;
import org.eclipse.graphiti.features.IReason;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.features.context.IDirectEditingContext;
import org.eclipse.graphiti.features.context.ILayoutContext;
import org.eclipse.graphiti.features.context.IMoveShapeContext;
import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.features.impl.AbstractUpdateFeature;
import org.eclipse.graphiti.features.impl.Reason;
import org.eclipse.graphiti.mm.algorithms.MultiText;
import org.eclipse.graphiti.mm.algorithms.RoundedRectangle;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.bpmn2.modeler.ui.features.callactivity.AbstractCallGlobalTaskFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.callactivity.CallActivityFeatureContainer;

public class IflActivityFeatureContainer extends CallActivityFeatureContainer {
	/**
	 * Create feature that labels the new call activity with the same message text as its palette
	 * entry, and restricts where it can be dropped.
	 */
	public class CreateActivityFeatureImpl extends CreateCallActivityFeature {
		public CreateActivityFeatureImpl(IFeatureProvider fp) {
			super(fp);
		}
		@Override
		public String getCreateName() {
			return Messages.MappingFeatureContainer_3;
		}
		
		@Override
		public CallActivity createBusinessObject(ICreateContext context) {
			// The call activity is created in the resource of the diagram being edited, and then
			// its name is set to the fixed label.
			CallActivity callActivity = Bpmn2ModelerFactory.create(getResource(context), CallActivity.class);
			callActivity.setName(Messages.MappingFeatureContainer_3);
			return callActivity;
		}
		
		public boolean canCreate(ICreateContext context) {
			return CustomFeatureUtil.isValidFlowElementTarget(context);
		}
		
		@Override
		public String getName() {
			return Messages.MappingFeatureContainer_3;
		}

		@Override
		public String getDescription() {
			return super.getDescription();
		}

		@Override
		public String getCreateImageId() {
			return super.getCreateImageId();
		}
	}
	
	
	
	public IflActivityFeatureContainer(){
	}

	public IflActivityFeatureContainer(int height, int width, boolean hasCustomIcon) {
	}
	
	@Override
	public IMoveShapeFeature getMoveFeature(IFeatureProvider fp) {
		return new MoveActivityFeatureImpl(fp);
	}
	/**
	 * Move feature that allows a move only when the new target passes the same validity check used
	 * for creation.
	 */
	public class MoveActivityFeatureImpl extends MoveActivityFeature {
		public MoveActivityFeatureImpl(IFeatureProvider fp) {
			super(fp);
		}
		
		@Override
		public boolean canMoveShape(IMoveShapeContext context) {
			return CustomFeatureUtil.isValidFlowElementTarget(context);
		}
	}

	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp) {
		return new CreateActivityFeatureImpl(fp);
	}

	@Override
	public MultiUpdateFeature getUpdateFeature(IFeatureProvider fp) {
		// The cast relies on the superclass returning a MultiUpdateFeature. Appending to it keeps
		// the inherited updates and adds the label check.
		MultiUpdateFeature multiUpdate = (MultiUpdateFeature) super.getUpdateFeature(fp);
		multiUpdate.addFeature(new UpdateActivityFeature(fp));

		return multiUpdate;
	}

	/**
	 * Keeps the MultiText label of a call activity shape in sync with the element's truncated
	 * display name.
	 */
	public class UpdateActivityFeature extends AbstractUpdateFeature {
		public UpdateActivityFeature(IFeatureProvider fp) {
			super(fp);
		}

		/**
		 * An update is reported as needed when any MultiText child's text differs from the
		 * computed name. For example, the name "ContentModifierStep" (19 characters) displays as
		 * "ContentModi...", so a label still reading the full name triggers an update.
		 */
		public IReason updateNeeded(IUpdateContext context) {
			
			if(context!=null && context.getPictogramElement()!=null)
			{
				EObject baseElement = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(
                        context.getPictogramElement());
				
				if(baseElement instanceof CallActivity)
				{
					
					String actualName=getDisplayNameForActivity(context.getPictogramElement());
					
					// If no display name can be computed, or the element is not a container, no
					// update is reported.
					if(actualName!=null && context.getPictogramElement() instanceof ContainerShape){
						
						ContainerShape cs=(ContainerShape)context.getPictogramElement();
						
						for(Shape s:cs.getChildren()){
							
							if(s.getGraphicsAlgorithm() instanceof MultiText){
								MultiText name=(MultiText)s.getGraphicsAlgorithm();
								
								if(!actualName.equals(name.getValue()))
								{
									return Reason.createTrueReason();
								}
							}
						}
					}
					
				}
			}
			
			return Reason.createFalseReason();
			
		}

		/**
		 * Rewrites every MultiText child and resets its position and height to the ShapeConstants
		 * values. The result is true for any container shape, even one that has no text child.
		 */
		public boolean update(IUpdateContext context) {
			
			
			if (context != null && context.getPictogramElement() instanceof ContainerShape) {
				ContainerShape container = (ContainerShape) context.getPictogramElement();
				for(Shape s:container.getChildren()){
					if(s.getGraphicsAlgorithm() instanceof MultiText)
					{
						MultiText multiTextShape = (MultiText)s.getGraphicsAlgorithm();
						// The current width is read before the text changes, so the label keeps
						// its width while its position and height are reset.
						int width = multiTextShape.getWidth();
						multiTextShape.setValue(getDisplayNameForActivity(context.getPictogramElement()));
						Graphiti.getLayoutService().setLocationAndSize(multiTextShape, ShapeConstants.TEXT_X_CONTENT_MODIFIER, ShapeConstants.TEXT_Y_CONTENT_MODIFIER,width,ShapeConstants.TEXT_HEIGHT_CONTENT_MODIFIER);
						
						
					}
				}
				return true;
			}
			return false;
		}

		/**
		 * Only call activities are updated. Other business objects are left to the other features
		 * in the multi-update.
		 */
		public boolean canUpdate(IUpdateContext context) {
			if (context != null) {
				EObject baseElement = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(
						context.getPictogramElement());
				if (baseElement instanceof CallActivity) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * The linked business object must be a BaseElement, because of the cast below. The name comes
	 * from IflPropertyHelper and is then truncated to the given length.
	 */
	protected String getDisplayNameForActivity(PictogramElement pictogramElement,int length){
		
		BaseElement businessObject=(BaseElement)Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(pictogramElement);
		
		String nameforSelectedObject = IflPropertyHelper.getNameforSelectedObject(businessObject);
		
		nameforSelectedObject=getPrettyPrintNameForDisplay(nameforSelectedObject, length);
		
		return nameforSelectedObject;
		
	}
	
	/**
	 * A name longer than the length is cut to length minus 1 characters plus "...". With a length
	 * of 12, "ContentModifierStep" becomes "ContentModi...". Null names and names of at most that
	 * length are returned unchanged.
	 */
	public static String getPrettyPrintNameForDisplay(String nameforSelectedObject,int length) {
		if(nameforSelectedObject!=null && nameforSelectedObject.length()>length){
			nameforSelectedObject=nameforSelectedObject.substring(0,length-1)+"...";
		}
		return nameforSelectedObject;
	}
	
	/**
	 * The default display length is 12 characters.
	 */
	protected String getDisplayNameForActivity(PictogramElement pictogramElement){
		
		return getDisplayNameForActivity(pictogramElement, 12);
		
		
	}
	
	/**
	 * Static variant for callers outside the container, using the same 12-character limit.
	 */
	public static String getPrettyPrintNameForDisplay(String nameforSelectedObject) {
		return getPrettyPrintNameForDisplay(nameforSelectedObject, 12);
	}
	
	@Override
	public ILayoutFeature getLayoutFeature(IFeatureProvider fp) {
		// Labels are refreshed only after the inherited layout succeeds. The result is false only
		// when the superclass layout fails.
		return new LayoutActivityFeature(fp) {
			@Override
			public boolean layout(ILayoutContext context) {
				if (super.layout(context)) {
					if (context.getPictogramElement() instanceof ContainerShape) {
						ContainerShape activityShape = (ContainerShape) context.getPictogramElement();
						// resize the child shape that contains the name
						for (Shape shape : activityShape.getChildren()) {
							if (shape.getGraphicsAlgorithm() instanceof MultiText) {
								MultiText multiTextShape = (MultiText) shape.getGraphicsAlgorithm();
								multiTextShape.setValue(getDisplayNameForActivity(context.getPictogramElement()));
								Graphiti.getLayoutService().setLocationAndSize(multiTextShape, ShapeConstants.TEXT_X_CONTENT_MODIFIER, ShapeConstants.TEXT_Y_CONTENT_MODIFIER,multiTextShape.getWidth(),ShapeConstants.TEXT_HEIGHT_CONTENT_MODIFIER);
							}
						}
						return true;
					}
					return true;
				}
				return false;
			}
		};
	}

	@Override
	public IAddFeature getAddFeature(IFeatureProvider fp) {
		return new AddiflActivityFeature(fp);
	}

	/**
	 * Add feature that draws the activity at a fixed size of 100 by 60.
	 */
	public class AddiflActivityFeature extends AbstractCallGlobalTaskFeatureContainer.AddCallGlobalTaskFeature {
		public AddiflActivityFeature(IFeatureProvider fp) {
			super(fp);
		}
		
		@Override
		protected void decorateShape(IAddContext context, ContainerShape containerShape, CallActivity businessObject) {
			// The superclass decorates first, so the 1-pixel border set afterwards is the final
			// value. The cast assumes the shape's graphics algorithm is a RoundedRectangle.
			super.decorateShape(context, containerShape, businessObject);
			RoundedRectangle rect = (RoundedRectangle) getGraphicsAlgorithm(containerShape);
			rect.setLineWidth(1);
		}
		
		@Override
		protected int getWidth() {
			return 100;
		}
		
		@Override
		protected int getHeight() {
			return 60;
		}
	}

	@Override
	public boolean canApplyTo(Object o) {
		boolean canApply=super.canApplyTo(o);
		return canApply;
	}
	
	@Override
	public IDirectEditingFeature getDirectEditingFeature(IFeatureProvider fp) {
		// Direct editing is refused in every context, so the name cannot be typed into the shape.
		return new DirectEditTaskFeature(fp) {
			@Override
			public boolean canDirectEdit(IDirectEditingContext context) {
				return false;
			}
		};
	}
}
