// Stand-in for Graphiti's org.eclipse.graphiti.features.context.IMoveShapeContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Shape;

public interface IMoveShapeContext extends IPictogramElementContext, ITargetContext, ITargetConnectionContext {
	Shape getShape();

	ContainerShape getSourceContainer();

	int getDeltaX();

	int getDeltaY();
}
