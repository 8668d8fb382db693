// Stand-in for Graphiti's org.eclipse.graphiti.platform.IDiagramContainer (not served by any registry): only what this project calls.
package org.eclipse.graphiti.platform;

import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

/** Hosts a diagram (the editor); reached through the diagram behavior. */
public interface IDiagramContainer {
	IDiagramBehavior getDiagramBehavior();

	IDiagramTypeProvider getDiagramTypeProvider();

	PictogramElement[] getSelectedPictogramElements();

	void selectPictogramElements(PictogramElement[] pictogramElements);
}
