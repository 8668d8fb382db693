// Stand-in for Graphiti's org.eclipse.graphiti.util.ColorConstant (not served by any registry): only what this project calls.
package org.eclipse.graphiti.util;

public record ColorConstant(int red, int green, int blue) implements IColorConstant {
	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}
}
