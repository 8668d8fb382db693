// Stand-in for Graphiti's org.eclipse.graphiti.ui.platform.IImageProvider (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.platform;

/** Maps image ids of a diagram type to image files in the contributing bundle. */
public interface IImageProvider {
	String getProviderId();

	void setProviderId(String providerId);

	String getPluginId();

	void setPluginId(String pluginId);

	/** @return the bundle-relative path of the image, or null if this provider does not know the id */
	String getImageFilePath(String imageId);
}
