// Stand-in for Graphiti's org.eclipse.graphiti.mm.algorithms.Text (not served by any registry).
package org.eclipse.graphiti.mm.algorithms;

public interface Text extends AbstractText {
}
