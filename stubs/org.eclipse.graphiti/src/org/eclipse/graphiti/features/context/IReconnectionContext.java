// Stand-in for Graphiti's org.eclipse.graphiti.features.context.IReconnectionContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.datatypes.ILocation;
import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public interface IReconnectionContext extends IContext {
	Connection getConnection();

	Anchor getOldAnchor();

	Anchor getNewAnchor();

	PictogramElement getTargetPictogramElement();

	ILocation getTargetLocation();

	/** {@code ReconnectionContext.RECONNECT_SOURCE} or {@code RECONNECT_TARGET}. */
	String getReconnectType();
}
