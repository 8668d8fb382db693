// Stand-in for Graphiti's org.eclipse.graphiti.mm.pictograms.Connection (not served by any registry): only what this project calls.
package org.eclipse.graphiti.mm.pictograms;

import org.eclipse.emf.common.util.EList;
import org.eclipse.graphiti.mm.impl.MmPackage;

/** An anchor container, so other connections can attach to it. */
public interface Connection extends AnchorContainer {
	default Anchor getStart() { return MmPackage.get(this, "start"); }
	default void setStart(Anchor a) { MmPackage.set(this, "start", a); }
	default Anchor getEnd() { return MmPackage.get(this, "end"); }
	default void setEnd(Anchor a) { MmPackage.set(this, "end", a); }
	default Diagram getParent() { return MmPackage.get(this, "parent"); }
	default void setParent(Diagram d) { MmPackage.set(this, "parent", d); }
	default EList<ConnectionDecorator> getConnectionDecorators() { return MmPackage.get(this, "connectionDecorators"); }
}
