// Stand-in for Graphiti's org.eclipse.graphiti.features.custom.AbstractCustomFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.custom;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.impl.AbstractFeature;

public abstract class AbstractCustomFeature extends AbstractFeature implements ICustomFeature {
	public AbstractCustomFeature(IFeatureProvider fp) {
		super(fp);
	}

	public boolean canExecute(ICustomContext context) {
		return false;
	}

	public String getImageId() {
		return null;
	}

	public boolean canExecute(IContext context) {
		return context instanceof ICustomContext && canExecute((ICustomContext) context);
	}

	public void execute(IContext context) {
		execute((ICustomContext) context);
	}
}
