package com.sap.it.ide.ui.core.customgraphitifeature.provider;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;

/**
 * Base of the factories of custom integration flow features; the features they hand out extend
 * {@link CustomFlowFeature}.
 */
public abstract class CustomIflowFeatureFactory implements ICustomFeatureFactory {

	@Override
	public abstract AbstractCustomFeature getCustomFlowFeature(IFeatureProvider fp);

	/**
	 * A custom feature made by a factory.
	 */
	public abstract static class CustomFlowFeature extends AbstractCustomFeature {

		public CustomFlowFeature(IFeatureProvider fp) {
			super(fp);
		}
	}
}
