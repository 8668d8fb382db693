// Stand-in for Graphiti's org.eclipse.graphiti.mm.algorithms.Image (not served by any registry): an image shown by its image provider id.
package org.eclipse.graphiti.mm.algorithms;

import org.eclipse.graphiti.mm.impl.MmPackage;

public interface Image extends GraphicsAlgorithm {
	default String getId() { return MmPackage.get(this, "id"); }
	default void setId(String id) { MmPackage.set(this, "id", id); }
}
