// Stand-in for Graphiti's org.eclipse.graphiti.features.impl.AbstractAddFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.context.IContext;

/** Builds the pictogram elements for a business object; subclasses link them with {@link #link}. */
public abstract class AbstractAddFeature extends AbstractFeature implements IAddFeature {
	public AbstractAddFeature(IFeatureProvider fp) {
		super(fp);
	}

	public boolean canExecute(IContext context) {
		return context instanceof IAddContext && canAdd((IAddContext) context);
	}

	public void execute(IContext context) {
		add((IAddContext) context);
	}
}
