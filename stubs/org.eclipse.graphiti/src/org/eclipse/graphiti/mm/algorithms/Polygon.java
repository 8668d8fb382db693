// Stand-in for Graphiti's org.eclipse.graphiti.mm.algorithms.Polygon (not served by any registry).
package org.eclipse.graphiti.mm.algorithms;

public interface Polygon extends Polyline {
}
