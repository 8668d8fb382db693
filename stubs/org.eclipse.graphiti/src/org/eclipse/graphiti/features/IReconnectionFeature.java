// Stand-in for Graphiti's org.eclipse.graphiti.features.IReconnectionFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.features.context.IReconnectionContext;

public interface IReconnectionFeature extends IFeature {
	boolean canReconnect(IReconnectionContext context);

	void preReconnect(IReconnectionContext context);

	void reconnect(IReconnectionContext context);

	void postReconnect(IReconnectionContext context);
}
