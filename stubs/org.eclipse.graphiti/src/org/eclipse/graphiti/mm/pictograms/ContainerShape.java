// Stand-in for Graphiti's org.eclipse.graphiti.mm.pictograms.ContainerShape (not served by any registry).
package org.eclipse.graphiti.mm.pictograms;

import org.eclipse.emf.common.util.EList;
import org.eclipse.graphiti.mm.impl.MmPackage;

public interface ContainerShape extends Shape {
	default EList<Shape> getChildren() { return MmPackage.get(this, "children"); }
}
