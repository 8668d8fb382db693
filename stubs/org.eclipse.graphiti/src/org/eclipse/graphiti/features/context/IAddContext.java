// Stand-in for Graphiti's org.eclipse.graphiti.features.context.IAddContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context;

public interface IAddContext extends ITargetContext, IAreaContext, ITargetConnectionContext {
	Object getNewObject();
}
