// Stand-in for Graphiti's org.eclipse.graphiti.features.context.impl.LocationContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.ILocationContext;

public class LocationContext extends Context implements ILocationContext {
	private int x = -1, y = -1;

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
