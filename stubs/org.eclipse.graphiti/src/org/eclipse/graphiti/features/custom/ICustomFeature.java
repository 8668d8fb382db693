// Stand-in for Graphiti's org.eclipse.graphiti.features.custom.ICustomFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.custom;

import org.eclipse.graphiti.features.IFeature;
import org.eclipse.graphiti.features.context.ICustomContext;

/** A feature offered in the context menu (and as context button) for the selected elements. */
public interface ICustomFeature extends IFeature {
	boolean canExecute(ICustomContext context);

	void execute(ICustomContext context);

	String getImageId();
}
