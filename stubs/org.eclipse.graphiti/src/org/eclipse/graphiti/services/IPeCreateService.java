// Stand-in for Graphiti's org.eclipse.graphiti.services.IPeCreateService (not served by any registry): creates pictogram elements.
package org.eclipse.graphiti.services;

import org.eclipse.graphiti.mm.pictograms.*;

public interface IPeCreateService {
	/** A diagram with a white, unoutlined 1000 by 1000 rectangle. */
	Diagram createDiagram(String diagramTypeId, String diagramName, boolean snapToGrid);

	Shape createShape(ContainerShape container, boolean active);

	ContainerShape createContainerShape(ContainerShape container, boolean active);

	FreeFormConnection createFreeFormConnection(Diagram diagram);

	ChopboxAnchor createChopboxAnchor(AnchorContainer container);

	FixPointAnchor createFixPointAnchor(AnchorContainer container);

	ConnectionDecorator createConnectionDecorator(Connection connection, boolean active, double location, boolean isRelative);
}
