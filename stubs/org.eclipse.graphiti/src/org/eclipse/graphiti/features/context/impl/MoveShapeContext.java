// Stand-in for Graphiti's org.eclipse.graphiti.features.context.impl.MoveShapeContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.IMoveShapeContext;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;

public class MoveShapeContext extends LocationContext implements IMoveShapeContext {
	private final Shape shape;
	private ContainerShape sourceContainer, targetContainer;
	private Connection targetConnection;
	private int deltaX, deltaY;

	public MoveShapeContext(Shape shape) {
		this.shape = shape;
	}

	public Shape getShape() {
		return shape;
	}

	public PictogramElement getPictogramElement() {
		return shape;
	}

	public ContainerShape getSourceContainer() {
		return sourceContainer;
	}

	public void setSourceContainer(ContainerShape sourceContainer) {
		this.sourceContainer = sourceContainer;
	}

	public ContainerShape getTargetContainer() {
		return targetContainer;
	}

	public void setTargetContainer(ContainerShape targetContainer) {
		this.targetContainer = targetContainer;
	}

	public Connection getTargetConnection() {
		return targetConnection;
	}

	public void setTargetConnection(Connection targetConnection) {
		this.targetConnection = targetConnection;
	}

	public int getDeltaX() {
		return deltaX;
	}

	public void setDeltaX(int deltaX) {
		this.deltaX = deltaX;
	}

	public int getDeltaY() {
		return deltaY;
	}

	public void setDeltaY(int deltaY) {
		this.deltaY = deltaY;
	}
}
