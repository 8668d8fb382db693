// Stand-in for Graphiti's org.eclipse.graphiti.mm.pictograms.AnchorContainer (not served by any registry).
package org.eclipse.graphiti.mm.pictograms;

import org.eclipse.emf.common.util.EList;
import org.eclipse.graphiti.mm.impl.MmPackage;

public interface AnchorContainer extends PictogramElement {
	default EList<Anchor> getAnchors() { return MmPackage.get(this, "anchors"); }
}
