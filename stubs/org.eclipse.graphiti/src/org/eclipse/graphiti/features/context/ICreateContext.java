// Stand-in for Graphiti's org.eclipse.graphiti.features.context.ICreateContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context;

public interface ICreateContext extends ITargetContext, IAreaContext, ITargetConnectionContext {
}
