// Stand-in for Graphiti's org.eclipse.graphiti.mm.pictograms.PictogramElement (not served by any registry): only what this project calls.
package org.eclipse.graphiti.mm.pictograms;

import org.eclipse.graphiti.mm.GraphicsAlgorithmContainer;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.impl.MmPackage;

public interface PictogramElement extends GraphicsAlgorithmContainer {
	default boolean isVisible() { return MmPackage.get(this, "visible"); }
	default void setVisible(boolean visible) { MmPackage.set(this, "visible", visible); }
	default boolean isActive() { return MmPackage.get(this, "active"); }
	default void setActive(boolean active) { MmPackage.set(this, "active", active); }
	default GraphicsAlgorithm getGraphicsAlgorithm() { return MmPackage.get(this, "graphicsAlgorithm"); }
	default void setGraphicsAlgorithm(GraphicsAlgorithm ga) { MmPackage.set(this, "graphicsAlgorithm", ga); }
	default PictogramLink getLink() { return MmPackage.get(this, "link"); }
	default void setLink(PictogramLink link) { MmPackage.set(this, "link", link); }
}
