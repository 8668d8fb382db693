// Stand-in for Graphiti's org.eclipse.graphiti.mm.pictograms.Shape (not served by any registry).
package org.eclipse.graphiti.mm.pictograms;

import org.eclipse.graphiti.mm.impl.MmPackage;

public interface Shape extends AnchorContainer {
	default ContainerShape getContainer() { return MmPackage.get(this, "container"); }
	default void setContainer(ContainerShape container) { MmPackage.set(this, "container", container); }
}
