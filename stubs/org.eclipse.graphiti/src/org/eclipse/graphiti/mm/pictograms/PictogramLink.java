// Stand-in for Graphiti's org.eclipse.graphiti.mm.pictograms.PictogramLink (not served by any registry): ties a pictogram element to its business objects.
package org.eclipse.graphiti.mm.pictograms;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.PropertyContainer;
import org.eclipse.graphiti.mm.impl.MmPackage;

/** Kept in the diagram's pictogram links; the business objects are plain (non-containment) references. */
public interface PictogramLink extends PropertyContainer {
	default EList<EObject> getBusinessObjects() { return MmPackage.get(this, "businessObjects"); }
	default PictogramElement getPictogramElement() { return MmPackage.get(this, "pictogramElement"); }
	default void setPictogramElement(PictogramElement pe) { MmPackage.set(this, "pictogramElement", pe); }
}
