// Stand-in for Graphiti's org.eclipse.graphiti.features.context.ICreateConnectionContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.datatypes.ILocation;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public interface ICreateConnectionContext extends IConnectionContext {
	PictogramElement getSourcePictogramElement();

	PictogramElement getTargetPictogramElement();

	ILocation getSourceLocation();

	ILocation getTargetLocation();
}
