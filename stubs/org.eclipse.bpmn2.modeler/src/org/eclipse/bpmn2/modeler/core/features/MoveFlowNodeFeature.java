// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.MoveFlowNodeFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features;

import org.eclipse.bpmn2.FlowElement;
import org.eclipse.bpmn2.FlowElementsContainer;
import org.eclipse.bpmn2.modeler.core.di.DIUtils;
import org.eclipse.bpmn2.modeler.core.model.ModelHandler;
import org.eclipse.bpmn2.modeler.core.utils.BusinessObjectUtil;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IMoveShapeContext;
import org.eclipse.graphiti.features.impl.DefaultMoveShapeFeature;

/** Moves a flow node's shape; moved into another container, the element moves into that container's process too. */
public class MoveFlowNodeFeature extends DefaultMoveShapeFeature {

	public MoveFlowNodeFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	protected void postMoveShape(IMoveShapeContext context) {
		Object bo = getBusinessObjectForPictogramElement(context.getShape());
		if (bo instanceof FlowElement element && context.getSourceContainer() != context.getTargetContainer()) {
			ModelHandler handler = ModelHandler.getInstance(getDiagram());
			FlowElementsContainer target = handler.getFlowElementsContainer(
					BusinessObjectUtil.getBusinessObjectForPictogramElement(context.getTargetContainer()));
			if (target != null && target != element.eContainer())
				target.getFlowElements().add(element);
		}
		DIUtils.updateDI(context.getShape());
	}
}
