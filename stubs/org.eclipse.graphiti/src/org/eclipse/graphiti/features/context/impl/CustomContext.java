// Stand-in for Graphiti's org.eclipse.graphiti.features.context.impl.CustomContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class CustomContext extends LocationContext implements ICustomContext {
	private PictogramElement[] pictogramElements = new PictogramElement[0];
	private PictogramElement innerPictogramElement;
	private GraphicsAlgorithm innerGraphicsAlgorithm;

	public CustomContext() {
	}

	public CustomContext(PictogramElement[] pictogramElements) {
		setPictogramElements(pictogramElements);
	}

	public PictogramElement[] getPictogramElements() {
		return pictogramElements;
	}

	public void setPictogramElements(PictogramElement[] pictogramElements) {
		this.pictogramElements = pictogramElements == null ? new PictogramElement[0] : pictogramElements;
	}

	public PictogramElement getInnerPictogramElement() {
		return innerPictogramElement;
	}

	public void setInnerPictogramElement(PictogramElement innerPictogramElement) {
		this.innerPictogramElement = innerPictogramElement;
	}

	public GraphicsAlgorithm getInnerGraphicsAlgorithm() {
		return innerGraphicsAlgorithm;
	}

	public void setInnerGraphicsAlgorithm(GraphicsAlgorithm innerGraphicsAlgorithm) {
		this.innerGraphicsAlgorithm = innerGraphicsAlgorithm;
	}
}
