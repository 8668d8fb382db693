// Stand-in for Graphiti's org.eclipse.graphiti.features.context.ITargetContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.mm.pictograms.ContainerShape;

public interface ITargetContext extends ILocationContext {
	ContainerShape getTargetContainer();
}
