// Stand-in for Graphiti's org.eclipse.graphiti.mm.algorithms.styles.Color (not served by any registry): an RGB colour kept by the diagram.
package org.eclipse.graphiti.mm.algorithms.styles;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.impl.MmPackage;

public interface Color extends EObject {
	default int getRed() { return MmPackage.get(this, "red"); }
	default void setRed(int red) { MmPackage.set(this, "red", red); }
	default int getGreen() { return MmPackage.get(this, "green"); }
	default void setGreen(int green) { MmPackage.set(this, "green", green); }
	default int getBlue() { return MmPackage.get(this, "blue"); }
	default void setBlue(int blue) { MmPackage.set(this, "blue", blue); }
}
