// Stand-in for Graphiti's org.eclipse.graphiti.features.impl.AbstractAddShapeFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.IFeatureProvider;

public abstract class AbstractAddShapeFeature extends AbstractAddFeature {
	public AbstractAddShapeFeature(IFeatureProvider fp) {
		super(fp);
	}
}
