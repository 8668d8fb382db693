// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.activity.MoveActivityFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features.activity;

import org.eclipse.bpmn2.modeler.core.features.MoveFlowNodeFeature;
import org.eclipse.graphiti.features.IFeatureProvider;

public class MoveActivityFeature extends MoveFlowNodeFeature {

	public MoveActivityFeature(IFeatureProvider fp) {
		super(fp);
	}
}
