// Stand-in for Graphiti's org.eclipse.graphiti.features.context.ILocationContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context;

public interface ILocationContext extends IContext {
	int getX();

	int getY();
}
