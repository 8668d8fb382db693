// Stand-in for Graphiti's org.eclipse.graphiti.mm.algorithms.AbstractText (not served by any registry): only what this project calls.
package org.eclipse.graphiti.mm.algorithms;

import org.eclipse.graphiti.mm.algorithms.styles.Orientation;
import org.eclipse.graphiti.mm.impl.MmPackage;

public interface AbstractText extends GraphicsAlgorithm {
	default String getValue() { return MmPackage.get(this, "value"); }
	default void setValue(String value) { MmPackage.set(this, "value", value); }
	default Orientation getHorizontalAlignment() { return MmPackage.get(this, "horizontalAlignment"); }
	default void setHorizontalAlignment(Orientation o) { MmPackage.set(this, "horizontalAlignment", o); }
	default Orientation getVerticalAlignment() { return MmPackage.get(this, "verticalAlignment"); }
	default void setVerticalAlignment(Orientation o) { MmPackage.set(this, "verticalAlignment", o); }
	default Integer getAngle() { return MmPackage.get(this, "angle"); }
	default void setAngle(Integer angle) { MmPackage.set(this, "angle", angle); }
}
