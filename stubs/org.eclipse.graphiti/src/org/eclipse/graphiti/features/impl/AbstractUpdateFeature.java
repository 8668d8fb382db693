// Stand-in for Graphiti's org.eclipse.graphiti.features.impl.AbstractUpdateFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IUpdateFeature;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.IUpdateContext;

public abstract class AbstractUpdateFeature extends AbstractFeature implements IUpdateFeature {
	public AbstractUpdateFeature(IFeatureProvider fp) {
		super(fp);
	}

	public boolean canExecute(IContext context) {
		return context instanceof IUpdateContext && canUpdate((IUpdateContext) context);
	}

	public void execute(IContext context) {
		update((IUpdateContext) context);
	}
}
