// Stand-in for Graphiti's org.eclipse.graphiti.features.impl.DefaultResizeShapeFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IResizeShapeFeature;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.IResizeShapeContext;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;

/** Sets the shape's bounds from the context (a location of -1 keeps the old one), then lays the shape out. */
public class DefaultResizeShapeFeature extends AbstractFeature implements IResizeShapeFeature {
	public DefaultResizeShapeFeature(IFeatureProvider fp) {
		super(fp);
	}

	public boolean canResizeShape(IResizeShapeContext context) {
		return context.getShape() != null && context.getShape().getGraphicsAlgorithm() != null
				&& context.getWidth() > 0 && context.getHeight() > 0;
	}

	public void resizeShape(IResizeShapeContext context) {
		GraphicsAlgorithm ga = context.getShape().getGraphicsAlgorithm();
		if (context.getX() != -1)
			ga.setX(context.getX());
		if (context.getY() != -1)
			ga.setY(context.getY());
		ga.setWidth(context.getWidth());
		ga.setHeight(context.getHeight());
		layoutPictogramElement(context.getShape());
	}

	public boolean canExecute(IContext context) {
		return context instanceof IResizeShapeContext && canResizeShape((IResizeShapeContext) context);
	}

	public void execute(IContext context) {
		resizeShape((IResizeShapeContext) context);
	}
}
