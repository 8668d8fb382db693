// Stand-in for Graphiti's org.eclipse.graphiti.features.context.impl.DeleteContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.IDeleteContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class DeleteContext extends PictogramElementContext implements IDeleteContext {
	public DeleteContext(PictogramElement pictogramElement) {
		super(pictogramElement);
	}
}
