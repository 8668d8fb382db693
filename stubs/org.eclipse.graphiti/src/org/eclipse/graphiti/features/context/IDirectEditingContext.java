// Stand-in for Graphiti's org.eclipse.graphiti.features.context.IDirectEditingContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;

public interface IDirectEditingContext extends IPictogramElementContext, ILocationContext {
	GraphicsAlgorithm getGraphicsAlgorithm();
}
