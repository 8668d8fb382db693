package com.sap.it.ide.ui.core.customgraphitifeature.provider;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.custom.ICustomFeature;

/**
 * Contributed to the extension point com.sap.ifl.ui.customgraphitifeature as &lt;factory
 * class="..."/&gt;: supplies a custom diagram feature for the integration flow editor.
 */
public interface ICustomFeatureFactory {

	ICustomFeature getCustomFlowFeature(IFeatureProvider fp);
}
