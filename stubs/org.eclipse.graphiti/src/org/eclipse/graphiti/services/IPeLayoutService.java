// Stand-in for Graphiti's org.eclipse.graphiti.services.IPeLayoutService (not served by any registry): locations of pictogram elements.
package org.eclipse.graphiti.services;

import org.eclipse.graphiti.datatypes.ILocation;
import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.Shape;

public interface IPeLayoutService {
	/** The top-left corner of the shape's graphics algorithm in diagram coordinates. */
	ILocation getLocationRelativeToDiagram(Shape shape);

	/** Where connections attach to the anchor, in diagram coordinates (a chopbox anchor gives its parent's centre). */
	ILocation getLocationRelativeToDiagram(Anchor anchor);

	/** The point at the given fraction (0..1) of the connection's length, going from start through the bendpoints to end. */
	ILocation getConnectionMidpoint(Connection connection, double relativeLocation);
}
