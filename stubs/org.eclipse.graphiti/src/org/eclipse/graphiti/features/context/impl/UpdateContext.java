// Stand-in for Graphiti's org.eclipse.graphiti.features.context.impl.UpdateContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class UpdateContext extends PictogramElementContext implements IUpdateContext {
	public UpdateContext(PictogramElement pictogramElement) {
		super(pictogramElement);
	}
}
