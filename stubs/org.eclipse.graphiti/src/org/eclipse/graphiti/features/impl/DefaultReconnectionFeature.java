// Stand-in for Graphiti's org.eclipse.graphiti.features.impl.DefaultReconnectionFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IReconnectionFeature;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.IReconnectionContext;
import org.eclipse.graphiti.features.context.impl.ReconnectionContext;

/** Moves the start or end of a connection onto the new anchor. */
public class DefaultReconnectionFeature extends AbstractFeature implements IReconnectionFeature {
	public DefaultReconnectionFeature(IFeatureProvider fp) {
		super(fp);
	}

	public boolean canReconnect(IReconnectionContext context) {
		return context.getConnection() != null && context.getNewAnchor() != null;
	}

	public void preReconnect(IReconnectionContext context) {
	}

	public void reconnect(IReconnectionContext context) {
		if (!canReconnect(context))
			return;
		preReconnect(context);
		if (ReconnectionContext.RECONNECT_SOURCE.equals(context.getReconnectType()))
			context.getConnection().setStart(context.getNewAnchor());
		else
			context.getConnection().setEnd(context.getNewAnchor());
		postReconnect(context);
	}

	public void postReconnect(IReconnectionContext context) {
	}

	public boolean canExecute(IContext context) {
		return context instanceof IReconnectionContext && canReconnect((IReconnectionContext) context);
	}

	public void execute(IContext context) {
		reconnect((IReconnectionContext) context);
	}
}
