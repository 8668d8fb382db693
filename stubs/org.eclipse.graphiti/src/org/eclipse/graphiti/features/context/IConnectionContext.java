// Stand-in for Graphiti's org.eclipse.graphiti.features.context.IConnectionContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.mm.pictograms.Anchor;

public interface IConnectionContext extends IContext {
	Anchor getSourceAnchor();

	Anchor getTargetAnchor();
}
