// Stand-in for Graphiti's org.eclipse.graphiti.features.IResizeShapeFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.features.context.IResizeShapeContext;

public interface IResizeShapeFeature extends IFeature {
	boolean canResizeShape(IResizeShapeContext context);

	void resizeShape(IResizeShapeContext context);
}
