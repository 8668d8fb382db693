// Stand-in for Graphiti's org.eclipse.graphiti.util.IColorConstant (not served by any registry): only what this project calls.
package org.eclipse.graphiti.util;

/** An RGB colour value, turned into a diagram colour by the graphics algorithm service's manageColor. */
public interface IColorConstant {
	IColorConstant BLACK = new ColorConstant(0, 0, 0);
	IColorConstant WHITE = new ColorConstant(255, 255, 255);

	int getRed();

	int getGreen();

	int getBlue();
}
