/*
 * Lays out the children of a participant container, picking each one by what it is: a child with
 * the multiplicity.marker property, a text, or a horizontal two-point polyline. Each value is
 * written only when it differs from the target. The returned flag therefore tells Graphiti whether
 * the layout changed anything.
 */
package com.sap.ifl.ui.features.participant;

import java.util.List;

import org.eclipse.bpmn2.Participant;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ILayoutContext;
import org.eclipse.graphiti.features.impl.AbstractLayoutFeature;
import org.eclipse.graphiti.mm.algorithms.AbstractText;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.algorithms.Polyline;
import org.eclipse.graphiti.mm.algorithms.styles.Point;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.services.IGaService;

/**
 * Fits the parts of a participant drawn by {@link IflAddParticipantFeature} to its size: the
 * label and the header divider span the full width, and the multiplicity marker stays at the
 * bottom centre.
 */
public class IflLayoutParticipantFeature extends AbstractLayoutFeature {

	public IflLayoutParticipantFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public boolean canLayout(ILayoutContext context) {
		// layout casts the element to ContainerShape and walks its children, so only participant
		// containers are accepted here.
		return context.getPictogramElement() instanceof ContainerShape
				&& getBusinessObjectForPictogramElement(context.getPictogramElement()) instanceof Participant;
	}

	@Override
	public boolean layout(ILayoutContext context) {
		ContainerShape containerShape = (ContainerShape) context.getPictogramElement();
		GraphicsAlgorithm parent = containerShape.getGraphicsAlgorithm();
		int width = parent.getWidth();
		int height = parent.getHeight();
		IGaService gaService = Graphiti.getGaService();
		boolean changed = false;
		for (Shape child : containerShape.getChildren()) {
			GraphicsAlgorithm ga = child.getGraphicsAlgorithm();
			// A child without a graphics algorithm has nothing to place.
			if (ga == null) {
				continue;
			}
			// The marker property is tested before the type checks, so the marker is moved but
			// never stretched.
			if (Boolean.parseBoolean(Graphiti.getPeService().getPropertyValue(child, "multiplicity.marker"))) { //$NON-NLS-1$
				// For a 300 by 200 participant the marker goes to x = 150 - 10 = 140, y = 200 - 20
				// = 180; integer division rounds an odd width down.
				int x = width / 2 - 10;
				int y = height - 20;
				// Writing only on a difference lets an unchanged layout return false and make no
				// model change.
				if (ga.getX() != x || ga.getY() != y) {
					gaService.setLocation(ga, x, y);
					changed = true;
				}
			} else if (ga instanceof AbstractText && ga.getWidth() != width) {
				gaService.setSize(ga, width, ga.getHeight());
				changed = true;
			} else if (ga instanceof Polyline) {
				List<Point> points = ((Polyline) ga).getPoints();
				// Only a two-point line with equal y values is taken as the divider; its start
				// stays put and its end moves to x = width, for example 300. Any other polyline is
				// left untouched.
				if (points.size() == 2 && points.get(0).getY() == points.get(1).getY() && points.get(1).getX() != width) {
					points.get(1).setX(width);
					changed = true;
				}
			}
		}
		// False tells Graphiti that nothing was changed.
		return changed;
	}
}
