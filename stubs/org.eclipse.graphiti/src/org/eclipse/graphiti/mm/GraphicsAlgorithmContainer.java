// Stand-in for Graphiti's org.eclipse.graphiti.mm.GraphicsAlgorithmContainer (not served by any registry): what can own a graphics algorithm.
package org.eclipse.graphiti.mm;

public interface GraphicsAlgorithmContainer extends PropertyContainer {
}
