// Stand-in for Graphiti's org.eclipse.graphiti.mm.pictograms.FixPointAnchor (not served by any registry): an anchor at a fixed point of its parent.
package org.eclipse.graphiti.mm.pictograms;

import org.eclipse.graphiti.mm.algorithms.styles.Point;
import org.eclipse.graphiti.mm.impl.MmPackage;

public interface FixPointAnchor extends Anchor {
	default Point getLocation() { return MmPackage.get(this, "location"); }
	default void setLocation(Point p) { MmPackage.set(this, "location", p); }
}
