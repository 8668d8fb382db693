// Stand-in for Graphiti's org.eclipse.graphiti.ui.features.DefaultFeatureProvider (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.features;

import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.IDeleteFeature;
import org.eclipse.graphiti.features.context.IDeleteContext;
import org.eclipse.graphiti.features.impl.AbstractFeatureProvider;

/** Feature provider of an editor: adds the (confirming) delete feature to the defaults. */
public class DefaultFeatureProvider extends AbstractFeatureProvider {
	public DefaultFeatureProvider(IDiagramTypeProvider dtp) {
		super(dtp);
	}

	@Override
	public IDeleteFeature getDeleteFeature(IDeleteContext context) {
		return new DefaultDeleteFeature(this);
	}
}
