// Stand-in for Graphiti's org.eclipse.graphiti.mm.algorithms.RoundedRectangle (not served by any registry).
package org.eclipse.graphiti.mm.algorithms;

import org.eclipse.graphiti.mm.impl.MmPackage;

public interface RoundedRectangle extends GraphicsAlgorithm {
	default int getCornerWidth() { return MmPackage.get(this, "cornerWidth"); }
	default void setCornerWidth(int w) { MmPackage.set(this, "cornerWidth", w); }
	default int getCornerHeight() { return MmPackage.get(this, "cornerHeight"); }
	default void setCornerHeight(int h) { MmPackage.set(this, "cornerHeight", h); }
}
