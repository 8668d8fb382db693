// Stand-in for Graphiti's org.eclipse.graphiti.features.context.impl.AddConnectionContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.features.context.IAddConnectionContext;
import org.eclipse.graphiti.mm.pictograms.Anchor;

public class AddConnectionContext extends AddContext implements IAddConnectionContext {
	private final Anchor sourceAnchor, targetAnchor;

	public AddConnectionContext(Anchor sourceAnchor, Anchor targetAnchor) {
		this.sourceAnchor = sourceAnchor;
		this.targetAnchor = targetAnchor;
	}

	public Anchor getSourceAnchor() {
		return sourceAnchor;
	}

	public Anchor getTargetAnchor() {
		return targetAnchor;
	}
}
