// Stand-in for Graphiti's org.eclipse.graphiti.services.Graphiti (not served by any registry): the entry point to the services.
package org.eclipse.graphiti.services;

import org.eclipse.graphiti.services.impl.GraphitiServices;

public final class Graphiti {
	private static final GraphitiServices SERVICES = new GraphitiServices();

	private Graphiti() {
	}

	public static IPeService getPeService() {
		return SERVICES;
	}

	public static IPeCreateService getPeCreateService() {
		return SERVICES;
	}

	public static IPeLayoutService getPeLayoutService() {
		return SERVICES;
	}

	public static IGaService getGaService() {
		return SERVICES;
	}

	public static ILayoutService getLayoutService() {
		return SERVICES;
	}

	public static ILinkService getLinkService() {
		return SERVICES;
	}
}
