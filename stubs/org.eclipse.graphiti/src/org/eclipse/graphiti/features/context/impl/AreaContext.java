// Stand-in for Graphiti's org.eclipse.graphiti.features.context.impl.AreaContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.IAreaContext;

public class AreaContext extends LocationContext implements IAreaContext {
	private int width = -1, height = -1;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
