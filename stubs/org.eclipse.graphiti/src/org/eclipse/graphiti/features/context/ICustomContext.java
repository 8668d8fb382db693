// Stand-in for Graphiti's org.eclipse.graphiti.features.context.ICustomContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public interface ICustomContext extends IPictogramElementsContext, ILocationContext {
	PictogramElement getInnerPictogramElement();

	GraphicsAlgorithm getInnerGraphicsAlgorithm();
}
