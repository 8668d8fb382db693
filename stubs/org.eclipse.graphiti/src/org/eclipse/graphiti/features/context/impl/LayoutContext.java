// Stand-in for Graphiti's org.eclipse.graphiti.features.context.impl.LayoutContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.ILayoutContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class LayoutContext extends PictogramElementContext implements ILayoutContext {
	public LayoutContext(PictogramElement pictogramElement) {
		super(pictogramElement);
	}
}
