// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.AbstractBpmn2CreateFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.bpmn2.modeler.core.model.ModelHandler;
import org.eclipse.bpmn2.modeler.core.utils.BusinessObjectUtil;
import org.eclipse.bpmn2.modeler.core.utils.FeatureSupport;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.features.impl.AbstractCreateFeature;

/**
 * Creates a flow element into the flow elements container behind the target shape (a participant's process, a
 * process or a sub-process) and adds its shape through the add feature.
 */
public abstract class AbstractBpmn2CreateFeature<T extends BaseElement> extends AbstractCreateFeature {

	public AbstractBpmn2CreateFeature(IFeatureProvider fp, String name, String description) {
		super(fp, name, description);
	}

	public abstract T createBusinessObject(ICreateContext context);

	/** The BPMN2 resource of this diagram. */
	public Resource getResource(ICreateContext context) {
		return ModelHandler.getInstance(getDiagram()).getResource();
	}

	@Override
	public boolean canCreate(ICreateContext context) {
		return FeatureSupport.isTargetParticipant(context) || FeatureSupport.isTargetFlowElementsContainer(context);
	}

	@Override
	public Object[] create(ICreateContext context) {
		T element = createBusinessObject(context);
		if (element instanceof FlowElement flowElement && flowElement.eContainer() == null)
			ModelHandler.getInstance(getDiagram()).addFlowElement(
					BusinessObjectUtil.getBusinessObjectForPictogramElement(context.getTargetContainer()), flowElement);
		addGraphicalRepresentation(context, element);
		return new Object[] { element };
	}
}
