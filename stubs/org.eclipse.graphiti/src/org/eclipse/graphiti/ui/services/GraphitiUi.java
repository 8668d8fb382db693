// Stand-in for Graphiti's org.eclipse.graphiti.ui.services.GraphitiUi (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.services;

import org.eclipse.graphiti.ui.internal.services.UiServices;

public final class GraphitiUi {
	private static final UiServices SERVICES = new UiServices();

	private GraphitiUi() {
	}

	public static IExtensionManager getExtensionManager() {
		return SERVICES;
	}

	public static IImageService getImageService() {
		return SERVICES;
	}
}
