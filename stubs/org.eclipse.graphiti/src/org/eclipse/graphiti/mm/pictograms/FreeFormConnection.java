// Stand-in for Graphiti's org.eclipse.graphiti.mm.pictograms.FreeFormConnection (not served by any registry).
package org.eclipse.graphiti.mm.pictograms;

import org.eclipse.emf.common.util.EList;
import org.eclipse.graphiti.mm.algorithms.styles.Point;
import org.eclipse.graphiti.mm.impl.MmPackage;

public interface FreeFormConnection extends Connection {
	default EList<Point> getBendpoints() { return MmPackage.get(this, "bendpoints"); }
}
