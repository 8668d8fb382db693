// Stand-in for Graphiti's org.eclipse.graphiti.mm.pictograms.ChopboxAnchor (not served by any registry): an anchor at the centre of its parent.
package org.eclipse.graphiti.mm.pictograms;

public interface ChopboxAnchor extends Anchor {
}
