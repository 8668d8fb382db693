// Stand-in for Graphiti's org.eclipse.graphiti.features.IUpdateFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.features.context.IUpdateContext;

public interface IUpdateFeature extends IFeature {
	boolean canUpdate(IUpdateContext context);

	IReason updateNeeded(IUpdateContext context);

	boolean update(IUpdateContext context);
}
