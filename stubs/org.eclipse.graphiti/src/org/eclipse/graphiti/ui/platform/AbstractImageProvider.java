// Stand-in for Graphiti's org.eclipse.graphiti.ui.platform.AbstractImageProvider (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.platform;

import java.util.HashMap;
import java.util.Map;

/** Subclasses register their images in {@link #addAvailableImages()}, which runs on the first lookup. */
public abstract class AbstractImageProvider implements IImageProvider {
	private final Map<String, String> imageFilePaths = new HashMap<>();
	private boolean initialized;
	private String providerId, pluginId;

	protected abstract void addAvailableImages();

	protected final void addImageFilePath(String imageId, String imageFilePath) {
		imageFilePaths.put(imageId, imageFilePath);
	}

	public String getImageFilePath(String imageId) {
		if (!initialized) {
			initialized = true;
			addAvailableImages();
		}
		return imageFilePaths.get(imageId);
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getPluginId() {
		return pluginId;
	}

	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}
}
