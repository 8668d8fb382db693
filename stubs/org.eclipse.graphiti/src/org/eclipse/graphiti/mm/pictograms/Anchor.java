// Stand-in for Graphiti's org.eclipse.graphiti.mm.pictograms.Anchor (not served by any registry): only what this project calls.
package org.eclipse.graphiti.mm.pictograms;

import org.eclipse.emf.common.util.EList;
import org.eclipse.graphiti.mm.impl.MmPackage;

public interface Anchor extends PictogramElement {
	default AnchorContainer getParent() { return MmPackage.get(this, "parent"); }
	default void setParent(AnchorContainer parent) { MmPackage.set(this, "parent", parent); }
	/** Connections starting here (the opposite of {@link Connection#getStart()}). */
	default EList<Connection> getOutgoingConnections() { return MmPackage.get(this, "outgoingConnections"); }
	/** Connections ending here (the opposite of {@link Connection#getEnd()}). */
	default EList<Connection> getIncomingConnections() { return MmPackage.get(this, "incomingConnections"); }
}
