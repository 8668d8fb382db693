// Stand-in for Graphiti's org.eclipse.graphiti.mm.algorithms.Ellipse (not served by any registry).
package org.eclipse.graphiti.mm.algorithms;

public interface Ellipse extends GraphicsAlgorithm {
}
