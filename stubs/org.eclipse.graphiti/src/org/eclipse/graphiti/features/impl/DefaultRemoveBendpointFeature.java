// Stand-in for Graphiti's org.eclipse.graphiti.features.impl.DefaultRemoveBendpointFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IRemoveBendpointFeature;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.IRemoveBendpointContext;

public class DefaultRemoveBendpointFeature extends AbstractFeature implements IRemoveBendpointFeature {
	public DefaultRemoveBendpointFeature(IFeatureProvider fp) {
		super(fp);
	}

	public boolean canRemoveBendpoint(IRemoveBendpointContext context) {
		return context.getConnection() != null && context.getBendpointIndex() >= 0;
	}

	public void removeBendpoint(IRemoveBendpointContext context) {
		if (canRemoveBendpoint(context))
			context.getConnection().getBendpoints().remove(context.getBendpointIndex());
	}

	public boolean canExecute(IContext context) {
		return context instanceof IRemoveBendpointContext && canRemoveBendpoint((IRemoveBendpointContext) context);
	}

	public void execute(IContext context) {
		removeBendpoint((IRemoveBendpointContext) context);
	}
}
