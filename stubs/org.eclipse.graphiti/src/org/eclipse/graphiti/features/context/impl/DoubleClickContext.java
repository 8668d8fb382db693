// Stand-in for Graphiti's org.eclipse.graphiti.features.context.impl.DoubleClickContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.IDoubleClickContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class DoubleClickContext extends CustomContext implements IDoubleClickContext {
	public DoubleClickContext(PictogramElement pictogramElement) {
		super(new PictogramElement[] { pictogramElement });
		setInnerPictogramElement(pictogramElement);
	}
}
