// Stand-in for Graphiti's org.eclipse.graphiti.ui.services.IExtensionManager (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.services;

import org.eclipse.graphiti.dt.IDiagramTypeProvider;

/** The diagram types, diagram type providers and image providers that bundles register. */
public interface IExtensionManager {
	/** @return the id of the first provider registered for the diagram type (its {@code type}), or null */
	String getDiagramTypeProviderId(String diagramTypeId);

	/** @return a new instance of the registered provider with its provider id set, or null */
	IDiagramTypeProvider createDiagramTypeProvider(String providerId);
}
