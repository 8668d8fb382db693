// Stand-in for Graphiti's org.eclipse.graphiti.services.IGaService (not served by any registry): only what this project calls.
package org.eclipse.graphiti.services;

import org.eclipse.graphiti.mm.StyleContainer;
import org.eclipse.graphiti.mm.algorithms.styles.Style;

public interface IGaService extends IGaCreateService, IGaLayoutService {
	/** The style with this id in the container or, depth first, in its nested styles; null if none. */
	Style findStyle(StyleContainer container, String id);
}
