// Stand-in for Graphiti's org.eclipse.graphiti.mm.algorithms.styles.Style (not served by any registry): a named, nestable style.
package org.eclipse.graphiti.mm.algorithms.styles;

import org.eclipse.graphiti.mm.AbstractStyle;
import org.eclipse.graphiti.mm.StyleContainer;
import org.eclipse.graphiti.mm.impl.MmPackage;

public interface Style extends AbstractStyle, StyleContainer {
	default String getId() { return MmPackage.get(this, "id"); }
	default void setId(String id) { MmPackage.set(this, "id", id); }
	/**
	 * Only the id and the two alignments exist here; Graphiti's Style also has font, angle and
	 * stretch settings.
	 */
	default Orientation getHorizontalAlignment() { return MmPackage.get(this, "horizontalAlignment"); }
	default void setHorizontalAlignment(Orientation o) { MmPackage.set(this, "horizontalAlignment", o); }
	default Orientation getVerticalAlignment() { return MmPackage.get(this, "verticalAlignment"); }
	default void setVerticalAlignment(Orientation o) { MmPackage.set(this, "verticalAlignment", o); }
}
