/*
 * Draws the multiplicity marker as a child shape of a participant's container, tagged with the
 * multiplicity.marker property that IflAddParticipantFeature uses to find and delete it. Placement
 * is computed from the container's graphics algorithm, so that algorithm must already have its
 * final size.
 */
package com.sap.ifl.ui.features.participant;

import org.eclipse.bpmn2.modeler.core.utils.StyleUtil;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.algorithms.Polyline;
import org.eclipse.graphiti.mm.algorithms.Rectangle;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.services.IGaService;
import org.eclipse.graphiti.services.IPeService;

public class ParticipantDecorationUtil {

	/**
	 * Adds the multiplicity marker (three vertical bars) at the bottom
	 * center of the given participant shape.
	 * 
	 * @param peService
	 * @param gaService
	 * @param containerShape
	 * @param diagram
	 */
	public static void decorateEndpointForMultiplicity(IPeService peService, IGaService gaService,
			ContainerShape containerShape, Diagram diagram) {
		Shape shape = peService.createShape(containerShape, false);
		peService.setPropertyValue(shape, "multiplicity.marker", Boolean.toString(true));
		
		Rectangle invisibleRectangle = gaService.createInvisibleRectangle(shape);
		
		GraphicsAlgorithm parentGa = containerShape.getGraphicsAlgorithm();
		// The 25-unit box sits near the bottom centre. For a 600 by 100 pool, x = 300 - 10 = 290
		// and y = 100 - 20 = 80, so the box reaches 5 units past the pool's height.
		int x = (parentGa.getWidth() / 2) - 10;
		
		int y = parentGa.getHeight() - 20;
		gaService.setLocationAndSize(invisibleRectangle, x, y, 25, 25);
		
		// Polyline points are relative to the invisible box. This bar runs from y 15 up to -10,
		// above the box's top edge, and is 5 units taller than the other two bars at x 9 and x 18.
		Polyline line = gaService.createPolyline(invisibleRectangle, new int[] { 0, 15, 0, -10 });
		line.setLineWidth(3);
		// All three bars use StyleUtil.CLASS_FOREGROUND, managed through the given diagram.
		line.setForeground(Graphiti.getGaService().manageColor(diagram, StyleUtil.CLASS_FOREGROUND));
		
		line = gaService.createPolyline(invisibleRectangle, new int[] { 9, 15, 9, -5 });
		line.setForeground(Graphiti.getGaService().manageColor(diagram, StyleUtil.CLASS_FOREGROUND));
		line.setLineWidth(3);

		line = gaService.createPolyline(invisibleRectangle, new int[] {  18, 15, 18, -5 });
		line.setForeground(Graphiti.getGaService().manageColor(diagram, StyleUtil.CLASS_FOREGROUND));
		line.setLineWidth(3);
	}

}
