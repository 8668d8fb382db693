// Stand-in for Graphiti's org.eclipse.graphiti.internal.datatypes.impl.LocationImpl (not served by any registry): only what this project calls.
package org.eclipse.graphiti.internal.datatypes.impl;

import org.eclipse.graphiti.datatypes.ILocation;

/** A point in diagram coordinates. */
public class LocationImpl implements ILocation {
	private final int x, y;

	public LocationImpl(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
