// Stand-in for Graphiti's org.eclipse.graphiti.features.IDeleteFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.features.context.IDeleteContext;

public interface IDeleteFeature extends IFeature {
	boolean canDelete(IDeleteContext context);

	void preDelete(IDeleteContext context);

	void delete(IDeleteContext context);

	void postDelete(IDeleteContext context);
}
