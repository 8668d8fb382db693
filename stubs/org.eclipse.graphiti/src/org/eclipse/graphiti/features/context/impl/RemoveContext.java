// Stand-in for Graphiti's org.eclipse.graphiti.features.context.impl.RemoveContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.IRemoveContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class RemoveContext extends PictogramElementContext implements IRemoveContext {
	public RemoveContext(PictogramElement pictogramElement) {
		super(pictogramElement);
	}
}
