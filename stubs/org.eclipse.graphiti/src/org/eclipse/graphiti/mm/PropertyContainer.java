// Stand-in for Graphiti's org.eclipse.graphiti.mm.PropertyContainer (not served by any registry): only what this project calls.
package org.eclipse.graphiti.mm;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.impl.MmPackage;

public interface PropertyContainer extends EObject {
	default EList<Property> getProperties() { return MmPackage.get(this, "properties"); }
}
