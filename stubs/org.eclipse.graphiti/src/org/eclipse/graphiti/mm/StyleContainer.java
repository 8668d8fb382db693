// Stand-in for Graphiti's org.eclipse.graphiti.mm.StyleContainer (not served by any registry): only what this project calls.
package org.eclipse.graphiti.mm;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.algorithms.styles.Style;
import org.eclipse.graphiti.mm.impl.MmPackage;

public interface StyleContainer extends EObject {
	default EList<Style> getStyles() { return MmPackage.get(this, "styles"); }
}
