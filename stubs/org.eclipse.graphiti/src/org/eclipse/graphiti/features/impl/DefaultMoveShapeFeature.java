// Stand-in for Graphiti's org.eclipse.graphiti.features.impl.DefaultMoveShapeFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IMoveShapeFeature;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.IMoveShapeContext;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Shape;

/** Moves a shape to the context's location (relative to the target container), re-parenting it if needed. */
public class DefaultMoveShapeFeature extends AbstractFeature implements IMoveShapeFeature {
	public DefaultMoveShapeFeature(IFeatureProvider fp) {
		super(fp);
	}

	public boolean canMoveShape(IMoveShapeContext context) {
		return context.getShape() != null && context.getTargetContainer() != null
				&& context.getTargetContainer() != context.getShape();
	}

	/**
	 * This stub never moves the bendpoints of connections, unlike Graphiti's
	 * DefaultMoveShapeFeature, which also shifts bendpoints of connections running between the
	 * moved shapes.
	 */
	public void moveShape(IMoveShapeContext context) {
		preMoveShape(context);
		Shape shape = context.getShape();
		ContainerShape target = context.getTargetContainer();
		if (target != null && shape.getContainer() != target && target != shape)
			target.getChildren().add(shape);
		GraphicsAlgorithm ga = shape.getGraphicsAlgorithm();
		if (ga != null) {
			ga.setX(context.getX());
			ga.setY(context.getY());
		}
		postMoveShape(context);
	}

	protected void preMoveShape(IMoveShapeContext context) {
	}

	protected void postMoveShape(IMoveShapeContext context) {
	}

	public boolean canExecute(IContext context) {
		return context instanceof IMoveShapeContext && canMoveShape((IMoveShapeContext) context);
	}

	public void execute(IContext context) {
		moveShape((IMoveShapeContext) context);
	}
}
