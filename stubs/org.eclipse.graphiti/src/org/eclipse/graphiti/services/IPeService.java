// Stand-in for Graphiti's org.eclipse.graphiti.services.IPeService (not served by any registry): only what this project calls.
package org.eclipse.graphiti.services;

import java.util.Collection;

import org.eclipse.graphiti.mm.PropertyContainer;
import org.eclipse.graphiti.mm.pictograms.*;

public interface IPeService extends IPeCreateService, IPeLayoutService {
	/** The value of the property with this key, or null. */
	String getPropertyValue(PropertyContainer container, String key);

	/** Sets the value of the property with this key, adding the property if there is none. */
	void setPropertyValue(PropertyContainer container, String key, String value);

	/**
	 * Removes the element with everything it contains, the links of all of them and the connections
	 * attached to their anchors, and clears every reference to the removed objects.
	 */
	void deletePictogramElement(PictogramElement pe);

	/** Every pictogram element inside the given one (shapes, anchors, connections, decorators), at any depth. */
	Collection<PictogramElement> getAllContainedPictogramElements(PictogramElement pe);

	/** The container's first chopbox anchor, or null. */
	Anchor getChopboxAnchor(AnchorContainer container);

	/** The diagram the element belongs to (the element itself for a diagram), or null. */
	Diagram getDiagramForPictogramElement(PictogramElement pe);
}
