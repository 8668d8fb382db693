// Stand-in for Graphiti's org.eclipse.graphiti.mm.algorithms.styles.Orientation (not served by any registry): text alignments.
package org.eclipse.graphiti.mm.algorithms.styles;

import org.eclipse.emf.common.util.Enumerator;

/** UNSPECIFIED comes first: it is the default, meaning "taken from the style". */
public enum Orientation implements Enumerator {
	UNSPECIFIED, ALIGNMENT_LEFT, ALIGNMENT_RIGHT, ALIGNMENT_TOP, ALIGNMENT_BOTTOM, ALIGNMENT_CENTER, ALIGNMENT_MIDDLE;

	public int getValue() { return ordinal(); }
	public String getName() { return name(); }
	public String getLiteral() { return name(); }
}
