// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.IShapeFeatureContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features;

import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IMoveShapeFeature;

public interface IShapeFeatureContainer extends IFeatureContainer {
	ICreateFeature getCreateFeature(IFeatureProvider fp);

	IMoveShapeFeature getMoveFeature(IFeatureProvider fp);
}
