// Stand-in for Graphiti's org.eclipse.graphiti.features.context.impl.DirectEditingContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.IDirectEditingContext;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class DirectEditingContext extends LocationContext implements IDirectEditingContext {
	private final PictogramElement pictogramElement;
	private final GraphicsAlgorithm graphicsAlgorithm;

	public DirectEditingContext(PictogramElement pictogramElement, GraphicsAlgorithm graphicsAlgorithm) {
		this.pictogramElement = pictogramElement;
		this.graphicsAlgorithm = graphicsAlgorithm;
	}

	public PictogramElement getPictogramElement() {
		return pictogramElement;
	}

	public GraphicsAlgorithm getGraphicsAlgorithm() {
		return graphicsAlgorithm;
	}
}
