// Stand-in for Graphiti's org.eclipse.graphiti.features.context.impl.RemoveBendpointContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.IRemoveBendpointContext;
import org.eclipse.graphiti.mm.algorithms.styles.Point;
import org.eclipse.graphiti.mm.pictograms.FreeFormConnection;

public class RemoveBendpointContext extends Context implements IRemoveBendpointContext {
	private final FreeFormConnection connection;
	private final Point bendpoint;

	public RemoveBendpointContext(FreeFormConnection connection, Point bendpoint) {
		this.connection = connection;
		this.bendpoint = bendpoint;
	}

	public FreeFormConnection getConnection() {
		return connection;
	}

	public Point getBendpoint() {
		return bendpoint;
	}

	public int getBendpointIndex() {
		// This stub computes the index on each call, giving -1 when the bendpoint is absent.
		// Graphiti returns an index set through setBendpointIndex.
		return connection.getBendpoints().indexOf(bendpoint);
	}
}
