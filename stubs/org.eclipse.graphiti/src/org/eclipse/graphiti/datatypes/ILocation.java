// Stand-in for Graphiti's org.eclipse.graphiti.datatypes.ILocation (not served by any registry): only what this project calls.
package org.eclipse.graphiti.datatypes;

/** A point in diagram coordinates. */
public interface ILocation {
	int getX();

	int getY();
}
