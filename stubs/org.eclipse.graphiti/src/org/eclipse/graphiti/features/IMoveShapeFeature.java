// Stand-in for Graphiti's org.eclipse.graphiti.features.IMoveShapeFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.features.context.IMoveShapeContext;

public interface IMoveShapeFeature extends IFeature {
	boolean canMoveShape(IMoveShapeContext context);

	void moveShape(IMoveShapeContext context);
}
