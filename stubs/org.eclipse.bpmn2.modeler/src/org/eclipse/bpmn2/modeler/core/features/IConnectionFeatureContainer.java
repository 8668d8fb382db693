// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.IConnectionFeatureContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features;

import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IReconnectionFeature;

public interface IConnectionFeatureContainer extends IFeatureContainer {
	ICreateConnectionFeature getCreateConnectionFeature(IFeatureProvider fp);

	IReconnectionFeature getReconnectionFeature(IFeatureProvider fp);
}
