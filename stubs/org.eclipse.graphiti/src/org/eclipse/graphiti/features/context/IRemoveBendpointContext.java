// Stand-in for Graphiti's org.eclipse.graphiti.features.context.IRemoveBendpointContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context;

import org.eclipse.graphiti.mm.algorithms.styles.Point;
import org.eclipse.graphiti.mm.pictograms.FreeFormConnection;

public interface IRemoveBendpointContext extends IContext {
	FreeFormConnection getConnection();

	Point getBendpoint();

	int getBendpointIndex();
}
