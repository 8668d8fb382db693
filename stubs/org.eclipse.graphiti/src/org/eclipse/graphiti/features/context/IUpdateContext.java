// Stand-in for Graphiti's org.eclipse.graphiti.features.context.IUpdateContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context;

public interface IUpdateContext extends IPictogramElementContext {
}
