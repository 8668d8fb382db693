// Stand-in for Graphiti's org.eclipse.graphiti.features.context.ITargetConnectionContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.mm.pictograms.Connection;

public interface ITargetConnectionContext extends IContext {
	Connection getTargetConnection();
}
