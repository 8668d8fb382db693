// Stand-in for Graphiti's org.eclipse.graphiti.features.context.IPasteContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context;

public interface IPasteContext extends IPictogramElementsContext, ILocationContext {
}
