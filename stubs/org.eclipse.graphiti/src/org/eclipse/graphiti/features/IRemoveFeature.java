// Stand-in for Graphiti's org.eclipse.graphiti.features.IRemoveFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.features.context.IRemoveContext;

public interface IRemoveFeature extends IFeature {
	boolean canRemove(IRemoveContext context);

	void preRemove(IRemoveContext context);

	void remove(IRemoveContext context);

	void postRemove(IRemoveContext context);
}
