// Stand-in for Graphiti's org.eclipse.graphiti.mm.algorithms.MultiText (not served by any registry).
package org.eclipse.graphiti.mm.algorithms;

public interface MultiText extends AbstractText {
}
