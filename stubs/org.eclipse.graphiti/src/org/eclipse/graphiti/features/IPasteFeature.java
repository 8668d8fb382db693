// Stand-in for Graphiti's org.eclipse.graphiti.features.IPasteFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.features.context.IPasteContext;

public interface IPasteFeature extends IFeature {
	boolean canPaste(IPasteContext context);

	void paste(IPasteContext context);
}
