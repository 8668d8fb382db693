// Stand-in for Graphiti's org.eclipse.graphiti.features.context.impl.PasteContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.IPasteContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class PasteContext extends LocationContext implements IPasteContext {
	private final PictogramElement[] pictogramElements;

	public PasteContext(PictogramElement[] pictogramElements) {
		this.pictogramElements = pictogramElements;
	}

	public PictogramElement[] getPictogramElements() {
		return pictogramElements;
	}
}
