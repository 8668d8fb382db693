// Stand-in for Graphiti's org.eclipse.graphiti.mm.algorithms.Rectangle (not served by any registry).
package org.eclipse.graphiti.mm.algorithms;

public interface Rectangle extends GraphicsAlgorithm {
}
