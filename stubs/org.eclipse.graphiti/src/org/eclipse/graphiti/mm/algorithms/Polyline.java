// Stand-in for Graphiti's org.eclipse.graphiti.mm.algorithms.Polyline (not served by any registry).
package org.eclipse.graphiti.mm.algorithms;

import org.eclipse.emf.common.util.EList;
import org.eclipse.graphiti.mm.algorithms.styles.Point;
import org.eclipse.graphiti.mm.impl.MmPackage;

public interface Polyline extends GraphicsAlgorithm {
	default EList<Point> getPoints() { return MmPackage.get(this, "points"); }
}
