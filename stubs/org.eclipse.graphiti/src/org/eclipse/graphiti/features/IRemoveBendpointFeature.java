// Stand-in for Graphiti's org.eclipse.graphiti.features.IRemoveBendpointFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.features.context.IRemoveBendpointContext;

public interface IRemoveBendpointFeature extends IFeature {
	boolean canRemoveBendpoint(IRemoveBendpointContext context);

	void removeBendpoint(IRemoveBendpointContext context);
}
