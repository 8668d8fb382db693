// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.containers.UpdateContainerLabelFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features.containers;

import org.eclipse.bpmn2.modeler.core.features.label.UpdateLabelFeature;
import org.eclipse.graphiti.features.IFeatureProvider;

/** Updates the name label inside a container shape (pool, lane). */
public class UpdateContainerLabelFeature extends UpdateLabelFeature {

	public UpdateContainerLabelFeature(IFeatureProvider fp) {
		super(fp);
	}
}
