// Stand-in for Graphiti's org.eclipse.graphiti.mm.AbstractStyle (not served by any registry): the drawing attributes shared by styles and graphics algorithms.
package org.eclipse.graphiti.mm;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.algorithms.styles.Color;
import org.eclipse.graphiti.mm.algorithms.styles.LineStyle;
import org.eclipse.graphiti.mm.impl.MmPackage;

/** Unset (null) values are taken from the style. */
public interface AbstractStyle extends EObject {
	default Color getBackground() { return MmPackage.get(this, "background"); }
	default void setBackground(Color color) { MmPackage.set(this, "background", color); }
	default Color getForeground() { return MmPackage.get(this, "foreground"); }
	default void setForeground(Color color) { MmPackage.set(this, "foreground", color); }
	default Integer getLineWidth() { return MmPackage.get(this, "lineWidth"); }
	default void setLineWidth(Integer width) { MmPackage.set(this, "lineWidth", width); }
	default LineStyle getLineStyle() { return MmPackage.get(this, "lineStyle"); }
	default void setLineStyle(LineStyle style) { MmPackage.set(this, "lineStyle", style); }
	default Boolean getFilled() { return MmPackage.get(this, "filled"); }
	default void setFilled(Boolean filled) { MmPackage.set(this, "filled", filled); }
	default Boolean getLineVisible() { return MmPackage.get(this, "lineVisible"); }
	default void setLineVisible(Boolean visible) { MmPackage.set(this, "lineVisible", visible); }
	default Double getTransparency() { return MmPackage.get(this, "transparency"); }
	default void setTransparency(Double transparency) { MmPackage.set(this, "transparency", transparency); }
}
