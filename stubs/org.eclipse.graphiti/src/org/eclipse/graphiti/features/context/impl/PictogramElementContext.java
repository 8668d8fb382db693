// Stand-in for Graphiti's org.eclipse.graphiti.features.context.impl.PictogramElementContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.IPictogramElementContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class PictogramElementContext extends Context implements IPictogramElementContext {
	private final PictogramElement pictogramElement;

	public PictogramElementContext(PictogramElement pictogramElement) {
		this.pictogramElement = pictogramElement;
	}

	public PictogramElement getPictogramElement() {
		return pictogramElement;
	}
}
