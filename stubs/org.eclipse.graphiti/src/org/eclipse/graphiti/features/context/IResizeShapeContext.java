// Stand-in for Graphiti's org.eclipse.graphiti.features.context.IResizeShapeContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.mm.pictograms.Shape;

public interface IResizeShapeContext extends IPictogramElementContext, IAreaContext {
	Shape getShape();
}
