// Stand-in for Graphiti's org.eclipse.graphiti.mm.pictograms.Diagram (not served by any registry): the root of the pictogram model.
package org.eclipse.graphiti.mm.pictograms;

import org.eclipse.emf.common.util.EList;
import org.eclipse.graphiti.mm.StyleContainer;
import org.eclipse.graphiti.mm.algorithms.styles.Color;
import org.eclipse.graphiti.mm.impl.MmPackage;

/** Holds the top-level shapes (children), all connections, the managed colours and every pictogram link. */
public interface Diagram extends ContainerShape, StyleContainer {
	default String getDiagramTypeId() { return MmPackage.get(this, "diagramTypeId"); }
	default void setDiagramTypeId(String id) { MmPackage.set(this, "diagramTypeId", id); }
	default String getName() { return MmPackage.get(this, "name"); }
	default void setName(String name) { MmPackage.set(this, "name", name); }
	default boolean isSnapToGrid() { return MmPackage.get(this, "snapToGrid"); }
	default void setSnapToGrid(boolean snap) { MmPackage.set(this, "snapToGrid", snap); }
	default EList<Connection> getConnections() { return MmPackage.get(this, "connections"); }
	default EList<Color> getColors() { return MmPackage.get(this, "colors"); }
	default EList<PictogramLink> getPictogramLinks() { return MmPackage.get(this, "pictogramLinks"); }
}
