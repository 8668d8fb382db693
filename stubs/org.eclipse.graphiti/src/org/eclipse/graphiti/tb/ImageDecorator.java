// Stand-in for Graphiti's org.eclipse.graphiti.tb.ImageDecorator (not served by any registry): only what this project calls.
package org.eclipse.graphiti.tb;

/** Decorator showing an image (by image id) at an offset from the element's top-left corner. */
public class ImageDecorator implements IDecorator {
	private final String imageId;
	private String message;
	private int x, y;

	public ImageDecorator(String imageId) {
		this.imageId = imageId;
	}

	public String getImageId() {
		return imageId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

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
}
