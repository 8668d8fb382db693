// Stand-in for Graphiti's org.eclipse.graphiti.features.context.impl.ReconnectionContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.datatypes.ILocation;
import org.eclipse.graphiti.features.context.IReconnectionContext;
import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class ReconnectionContext extends Context implements IReconnectionContext {
	public static final String RECONNECT_SOURCE = "reconnectSource";
	public static final String RECONNECT_TARGET = "reconnectTarget";

	private final Connection connection;
	private final Anchor oldAnchor, newAnchor;
	private final ILocation targetLocation;
	private PictogramElement targetPictogramElement;
	private String reconnectType;

	public ReconnectionContext(Connection connection, Anchor oldAnchor, Anchor newAnchor, ILocation targetLocation) {
		this.connection = connection;
		this.oldAnchor = oldAnchor;
		this.newAnchor = newAnchor;
		this.targetLocation = targetLocation;
	}

	public Connection getConnection() {
		return connection;
	}

	public Anchor getOldAnchor() {
		return oldAnchor;
	}

	public Anchor getNewAnchor() {
		return newAnchor;
	}

	public ILocation getTargetLocation() {
		return targetLocation;
	}

	public PictogramElement getTargetPictogramElement() {
		return targetPictogramElement;
	}

	public void setTargetPictogramElement(PictogramElement targetPictogramElement) {
		this.targetPictogramElement = targetPictogramElement;
	}

	/** Without an explicit type, the end whose anchor is the old anchor is the one reconnected. */
	public String getReconnectType() {
		// This stub works out the type when none was set: a connection whose start is the old
		// anchor gives RECONNECT_SOURCE, any other end gives RECONNECT_TARGET. Graphiti's own
		// getter returns only what setReconnectType stored.
		if (reconnectType == null && connection != null)
			return connection.getStart() == oldAnchor ? RECONNECT_SOURCE : RECONNECT_TARGET;
		return reconnectType;
	}

	public void setReconnectType(String reconnectType) {
		this.reconnectType = reconnectType;
	}
}
