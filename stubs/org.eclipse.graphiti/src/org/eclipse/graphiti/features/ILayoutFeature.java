// Stand-in for Graphiti's org.eclipse.graphiti.features.ILayoutFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.features.context.ILayoutContext;

public interface ILayoutFeature extends IFeature {
	boolean canLayout(ILayoutContext context);

	boolean layout(ILayoutContext context);
}
