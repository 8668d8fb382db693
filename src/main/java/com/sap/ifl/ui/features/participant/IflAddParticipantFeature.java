/*
 * Draws a BPMN participant as a top-level pool on the diagram. The pool is a white,
 * semi-transparent rectangle with a header divider line, a system icon in the top-left corner and
 * a chopbox anchor, plus a marker from ParticipantDecorationUtil when the participant has a
 * multiplicity. add builds these shapes in a fixed order; updateParticipantForMultiplicity then
 * reads the rectangle's size to place the marker and records the result in the container's
 * "multiplicity" property. The label feature and getStyleForText share one TEXT_ID style stored
 * under the diagram's class style, so labels added through this feature reuse it.
 */
package com.sap.ifl.ui.features.participant;

import com.sap.ifl.ui.IflImageProvider;

import java.util.Iterator;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.di.BPMNShape;
import org.eclipse.bpmn2.modeler.core.features.containers.participant.AddParticipantFeature;
import org.eclipse.bpmn2.modeler.core.features.label.AddShapeLabelFeature;
import org.eclipse.bpmn2.modeler.core.utils.FeatureSupport;
import org.eclipse.bpmn2.modeler.core.utils.StyleUtil;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.mm.StyleContainer;
import org.eclipse.graphiti.mm.algorithms.AbstractText;
import org.eclipse.graphiti.mm.algorithms.Image;
import org.eclipse.graphiti.mm.algorithms.Polyline;
import org.eclipse.graphiti.mm.algorithms.Rectangle;
import org.eclipse.graphiti.mm.algorithms.styles.Orientation;
import org.eclipse.graphiti.mm.algorithms.styles.Style;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.services.IGaService;
import org.eclipse.graphiti.services.IPeCreateService;
import org.eclipse.graphiti.services.IPeService;
import org.eclipse.graphiti.util.ColorConstant;
import org.eclipse.graphiti.util.IColorConstant;

public class IflAddParticipantFeature extends AddParticipantFeature {

	/**
	 * Id of the child style that holds the label text style; findStyle matches on it exactly.
	 */
	private static final String TEXT_ID = "E-CLASS-TEXT";

	private static final String CLASS_ID = "E-CLASS";

	public IflAddParticipantFeature(IFeatureProvider fp) {
		super(fp);
	}
	
	@Override
	public IAddFeature getAddLabelFeature(IFeatureProvider fp) {
		
		// Label feature that lays the name out as a horizontal strip across the top of the
		// participant instead of using the inherited placement.
		return new AddShapeLabelFeature(fp) {
			protected AbstractText createText(Shape labelShape, String labelText) {
				return gaService.createText(labelShape, labelText);
			}

			@Override
			public void applyStyle(AbstractText text, BaseElement be) {
				
				// The base styling runs first so that the style, alignment, angle and bounds set
				// below replace whatever it applied.
				super.applyStyle(text, be);
				text.setStyle(IflAddParticipantFeature.getStyleForText(getDiagram()));
				text.setVerticalAlignment(Orientation.ALIGNMENT_TOP);
				text.setHorizontalAlignment(Orientation.ALIGNMENT_CENTER);
				text.setAngle(0);
				// Bounds are relative to the label shape: 10 down, 18 high, and as wide as the
				// participant's own graphics algorithm, e.g. 600 for a default-sized pool. This
				// needs the participant's pictogram to be linked to be already.
				gaService.setLocationAndSize(text, 0, 10, fp.getPictogramElementForBusinessObject(be).getGraphicsAlgorithm().getWidth(), 18);
			}
		};
	}
    
	/**
	 * Foreground colour given to the TEXT_ID style only when getStyleForText first creates it;
	 * styles already stored in a diagram keep their colour.
	 */
	public static final IColorConstant CLASS_TEXT_FOREGROUND = IColorConstant.BLACK;
    
    /**
     * Returns the TEXT_ID style found among the class style's children, or else creates it there
     * with a black foreground.
     */
    public static Style getStyleForText(Diagram diagram) {
		Style parentStyle = StyleUtil.getStyleForClass(diagram);
		Style s = findStyle(parentStyle, TEXT_ID);
		// The style is created under the parent style, so later calls for the same diagram find it
		// through findStyle instead of adding a duplicate.
		if (s==null) {
			IGaService gaService = Graphiti.getGaService();
			s = gaService.createStyle(parentStyle, TEXT_ID);
			s.setForeground(gaService.manageColor(diagram, CLASS_TEXT_FOREGROUND));
		}
		return s;
  	}
    
    /**
     * Linear search of the container's direct child styles; returns the first whose id equals the
     * given id, or null when the list is null or nothing matches.
     */
    private static Style findStyle(StyleContainer container, String id) {
		if (container.getStyles()!=null) {
			Iterator<Style> iterator = container.getStyles().iterator();
			Style s;
			do {
				if (!iterator.hasNext()) {
					return null;
				}
				s = iterator.next();
			} while (!s.getId().equals(id));
			return s;
		}
		return null;
	}
    

    /**
     * Accepts only Participant objects dropped straight onto the diagram; a participant aimed at
     * any nested container is refused.
     */
    public boolean canAdd(IAddContext context) {
		// check if user wants to add a Participant
    	boolean isParticipant = getBusinessObject(context) instanceof Participant;
		boolean addToDiagram = context.getTargetContainer() instanceof Diagram;
		if (isParticipant && addToDiagram) {
			return true;
		}
		return false;
	}
    
 // This method is responsible for adding a new node to the diagram
	public PictogramElement add(IAddContext context) {
		Participant businessObject = getBusinessObject(context);
		Diagram targetDiagram = (Diagram) context.getTargetContainer();
		// this is the flexible version of a factory that creates Containers, Shapes,
		// Connections, Anchors,....
		IPeCreateService peCreateService = Graphiti.getPeCreateService();
		// create container, which will contain a rectangular shape for the participant
		ContainerShape containerShape = peCreateService.createContainerShape(targetDiagram, true);

		// Sizes of zero or less fall back to defaults, so a drop without a dragged size gives a
		// 600 by 100 pool at the drop point.
		int width = context.getWidth() > 0 ? context.getWidth() : 600;
		int height = context.getHeight() > 0 ? context.getHeight() : 100;
		Rectangle rect = gaService.createRectangle(containerShape);

		rect.setForeground(manageColor(182, 191, 172));
		rect.setBackground(manageColor(IColorConstant.WHITE));

		rect.setLineWidth(2);
		rect.setTransparency(0.25);
		// Set relative bounds to latest values gotten from context
		gaService.setLocationAndSize(rect, context.getX(), context.getY(), width, height);

		// Only the presence of this property matters, not its value.
		boolean isImport = context.getProperty("is.importing") != null;

		// create link and wire it
		
		BPMNShape bpmnShape = createDIShape(containerShape, businessObject, !isImport);
		boolean horz = bpmnShape.isIsHorizontal();
		// When the participant is pasted, the copied shape's orientation takes precedence over the
		// one on the new DI shape.
		Object copiedBpmnShape = context.getProperty("copied.bpmn.object");
		if (copiedBpmnShape instanceof BPMNShape) {
			horz = ((BPMNShape)copiedBpmnShape).isIsHorizontal();
		}

		FeatureSupport.setHorizontal(containerShape,horz);
		
		Shape lineShape = peCreateService.createShape(containerShape, false);
		// Divider 25 units below the top edge, spanning the width given at creation, e.g. from
		// (0,25) to (600,25) for a default pool.
		Polyline line = gaService.createPolyline(lineShape, new int[] { 0, 25, width, 25 });
		line.setForeground(manageColor(new ColorConstant(193, 202, 185)));
		line.setLineWidth(2);
		// Starts as "false"; updateParticipantForMultiplicity overwrites it with the real state
		// below.
		peService.setPropertyValue(containerShape, "multiplicity", Boolean.toString(false));

		// decorate to show special symbol
		decorateShape(context, containerShape, businessObject);
		
		// The chopbox anchor lets connections attach at the container's outline.
		peCreateService.createChopboxAnchor(containerShape);
		
		// Must run after the rectangle has its size, because the marker is placed from the
		// container's width and height.
		updateParticipantForMultiplicity(businessObject,containerShape);
		
		return containerShape;
	}
	
	/**
	 * Adds a 19 by 19 image shape at (3,3), inside the header band above the divider at y 25.
	 */
	protected void decorateShape(IAddContext context, ContainerShape containerShape, Participant businessObject) {
		
		IPeCreateService peCreateService = Graphiti.getPeCreateService();

    	Shape imageShape = peCreateService.createShape(containerShape, false);
	    final Image image = gaService.createImage(imageShape, IflImageProvider.IMG_16_SYSTEM);
	    gaService.setLocationAndSize(image, 3, 3, 19, 19);
	}
	
	/**
	 * Update the Endpoint figure to show or remove the Multiplicity marker.
	 * 
	 * @param participant
	 * @param containerShape
	 */
	private void updateParticipantForMultiplicity(Participant participant, ContainerShape containerShape) {
		IPeService peService = Graphiti.getPeService();
		IGaService gaService = Graphiti.getGaService();

		// A participant with a multiplicity gets a marker shape. Without one, any marker tagged by
		// decorateEndpointForMultiplicity is looked up and deleted.
		if (participant.getParticipantMultiplicity()!=null) {
			ParticipantDecorationUtil.decorateEndpointForMultiplicity(peService, gaService, containerShape, getDiagram());
		}
		else {
			Shape shape = FeatureSupport.getShape(containerShape, "multiplicity.marker", Boolean.toString(true));
			if (shape!=null) {
				peService.deletePictogramElement(shape);
			}
		}
		// Stores "true" or "false" using the same null test as the branch above.
		peService.setPropertyValue(containerShape, "multiplicity", participant.getParticipantMultiplicity()!=null ? Boolean.toString(true) : Boolean.toString(false));
	}


	
}
