// Stand-in for Graphiti's org.eclipse.graphiti.services.ILinkService (not served by any registry): business objects of pictogram elements, answered from the pictogram links.
package org.eclipse.graphiti.services;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public interface ILinkService {
	/** The first business object of the element's link, or null. */
	EObject getBusinessObjectForLinkedPictogramElement(PictogramElement pe);

	/** All business objects of the element's link; empty when it has no link. */
	EObject[] getAllBusinessObjectsForLinkedPictogramElement(PictogramElement pe);

	/** The elements of the diagram whose link holds this very object, in link order. */
	List<PictogramElement> getPictogramElements(Diagram diagram, EObject businessObject);
}
