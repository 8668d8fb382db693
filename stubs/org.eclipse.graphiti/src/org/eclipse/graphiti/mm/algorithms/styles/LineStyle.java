// Stand-in for Graphiti's org.eclipse.graphiti.mm.algorithms.styles.LineStyle (not served by any registry): line dash kinds.
package org.eclipse.graphiti.mm.algorithms.styles;

import org.eclipse.emf.common.util.Enumerator;

/** UNSPECIFIED comes first: it is the default, meaning "taken from the style". */
public enum LineStyle implements Enumerator {
	UNSPECIFIED, SOLID, DASH, DOT;

	public int getValue() { return ordinal(); }
	public String getName() { return name(); }
	public String getLiteral() { return name(); }
}
