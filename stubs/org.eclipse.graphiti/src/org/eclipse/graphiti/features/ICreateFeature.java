// Stand-in for Graphiti's org.eclipse.graphiti.features.ICreateFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.features.context.ICreateContext;

public interface ICreateFeature extends IFeature, ICreateInfo {
	boolean canCreate(ICreateContext context);

	/** @return the created business objects */
	Object[] create(ICreateContext context);
}
