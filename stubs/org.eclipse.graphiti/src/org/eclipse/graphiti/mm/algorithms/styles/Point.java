// Stand-in for Graphiti's org.eclipse.graphiti.mm.algorithms.styles.Point (not served by any registry): a polyline point or connection bendpoint.
package org.eclipse.graphiti.mm.algorithms.styles;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.impl.MmPackage;

public interface Point extends EObject {
	default int getX() { return MmPackage.get(this, "x"); }
	default void setX(int x) { MmPackage.set(this, "x", x); }
	default int getY() { return MmPackage.get(this, "y"); }
	default void setY(int y) { MmPackage.set(this, "y", y); }
}
