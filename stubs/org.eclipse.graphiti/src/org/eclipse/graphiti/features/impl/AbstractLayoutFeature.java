// Stand-in for Graphiti's org.eclipse.graphiti.features.impl.AbstractLayoutFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.ILayoutFeature;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ILayoutContext;

public abstract class AbstractLayoutFeature extends AbstractFeature implements ILayoutFeature {
	public AbstractLayoutFeature(IFeatureProvider fp) {
		super(fp);
	}

	public boolean canExecute(IContext context) {
		return context instanceof ILayoutContext && canLayout((ILayoutContext) context);
	}

	public void execute(IContext context) {
		layout((ILayoutContext) context);
	}
}
