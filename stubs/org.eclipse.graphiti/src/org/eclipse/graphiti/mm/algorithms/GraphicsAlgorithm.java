// Stand-in for Graphiti's org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm (not served by any registry): only what this project calls.
package org.eclipse.graphiti.mm.algorithms;

import org.eclipse.emf.common.util.EList;
import org.eclipse.graphiti.mm.AbstractStyle;
import org.eclipse.graphiti.mm.GraphicsAlgorithmContainer;
import org.eclipse.graphiti.mm.algorithms.styles.Style;
import org.eclipse.graphiti.mm.impl.MmPackage;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

/** Bounds are relative to the parent graphics algorithm, or for a top-level one to the container shape's graphics algorithm. */
public interface GraphicsAlgorithm extends GraphicsAlgorithmContainer, AbstractStyle {
	default int getX() { return MmPackage.get(this, "x"); }
	default void setX(int x) { MmPackage.set(this, "x", x); }
	default int getY() { return MmPackage.get(this, "y"); }
	default void setY(int y) { MmPackage.set(this, "y", y); }
	default int getWidth() { return MmPackage.get(this, "width"); }
	default void setWidth(int width) { MmPackage.set(this, "width", width); }
	default int getHeight() { return MmPackage.get(this, "height"); }
	default void setHeight(int height) { MmPackage.set(this, "height", height); }
	default Style getStyle() { return MmPackage.get(this, "style"); }
	default void setStyle(Style style) { MmPackage.set(this, "style", style); }
	default EList<GraphicsAlgorithm> getGraphicsAlgorithmChildren() { return MmPackage.get(this, "graphicsAlgorithmChildren"); }
	default GraphicsAlgorithm getParentGraphicsAlgorithm() { return MmPackage.get(this, "parentGraphicsAlgorithm"); }
	default void setParentGraphicsAlgorithm(GraphicsAlgorithm parent) { MmPackage.set(this, "parentGraphicsAlgorithm", parent); }
	/** The pictogram element that owns this graphics algorithm directly (null for a child graphics algorithm). */
	default PictogramElement getPictogramElement() { return MmPackage.get(this, "pictogramElement"); }
	default void setPictogramElement(PictogramElement pe) { MmPackage.set(this, "pictogramElement", pe); }
}
