// Stand-in for Graphiti's org.eclipse.graphiti.features.context.IAreaContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context;

public interface IAreaContext extends ILocationContext {
	int getWidth();

	int getHeight();
}
