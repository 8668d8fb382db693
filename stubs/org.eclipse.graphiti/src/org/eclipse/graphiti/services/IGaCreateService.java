// Stand-in for Graphiti's org.eclipse.graphiti.services.IGaCreateService (not served by any registry): creates graphics algorithms, styles and colours.
package org.eclipse.graphiti.services;

import org.eclipse.graphiti.mm.GraphicsAlgorithmContainer;
import org.eclipse.graphiti.mm.StyleContainer;
import org.eclipse.graphiti.mm.algorithms.*;
import org.eclipse.graphiti.mm.algorithms.styles.Color;
import org.eclipse.graphiti.mm.algorithms.styles.Point;
import org.eclipse.graphiti.mm.algorithms.styles.Style;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.util.IColorConstant;

/**
 * A graphics algorithm created for a pictogram element replaces that element's graphics algorithm;
 * one created for a graphics algorithm becomes its child. New ones are filled, with a solid visible
 * line of width 1.
 */
public interface IGaCreateService {
	Rectangle createRectangle(GraphicsAlgorithmContainer container);

	/** A rectangle that is neither filled nor outlined. */
	Rectangle createInvisibleRectangle(PictogramElement pe);

	RoundedRectangle createRoundedRectangle(GraphicsAlgorithmContainer container, int cornerWidth, int cornerHeight);

	Ellipse createEllipse(GraphicsAlgorithmContainer container);

	/** xy holds the points as x,y pairs. */
	Polyline createPolyline(GraphicsAlgorithmContainer container, int[] xy);

	Polygon createPolygon(GraphicsAlgorithmContainer container, int[] xy);

	Text createText(GraphicsAlgorithmContainer container, String value);

	MultiText createMultiText(GraphicsAlgorithmContainer container, String value);

	Image createImage(GraphicsAlgorithmContainer container, String imageId);

	Point createPoint(int x, int y);

	Style createStyle(StyleContainer container, String id);

	/** The diagram's colour with these RGB values, added to the diagram if it has none yet. */
	Color manageColor(Diagram diagram, IColorConstant color);

	Color manageColor(Diagram diagram, int red, int green, int blue);
}
