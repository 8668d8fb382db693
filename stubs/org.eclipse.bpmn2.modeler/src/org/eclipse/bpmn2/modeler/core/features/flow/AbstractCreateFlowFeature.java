// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.flow.AbstractCreateFlowFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features.flow;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.modeler.core.utils.BusinessObjectUtil;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateConnectionContext;
import org.eclipse.graphiti.features.context.impl.AddConnectionContext;
import org.eclipse.graphiti.features.impl.AbstractCreateConnectionFeature;
import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.AnchorContainer;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;

/** Creates a flow between two elements of the allowed types and adds its connection through the add feature. */
public abstract class AbstractCreateFlowFeature<T extends BaseElement> extends AbstractCreateConnectionFeature {

	public AbstractCreateFlowFeature(IFeatureProvider fp, String name, String description) {
		super(fp, name, description);
	}

	protected abstract Class<? extends EObject> getSourceClass();

	protected abstract Class<? extends EObject> getTargetClass();

	public abstract T createBusinessObject(ICreateConnectionContext context);

	protected EObject getSourceBo(ICreateConnectionContext context) {
		return BusinessObjectUtil.getBusinessObjectForPictogramElement(end(context.getSourcePictogramElement(), context.getSourceAnchor()));
	}

	protected EObject getTargetBo(ICreateConnectionContext context) {
		return BusinessObjectUtil.getBusinessObjectForPictogramElement(end(context.getTargetPictogramElement(), context.getTargetAnchor()));
	}

	private static PictogramElement end(PictogramElement pe, Anchor anchor) {
		return pe != null ? pe : anchor != null ? anchor.getParent() : null;
	}

	@Override
	public boolean canStartConnection(ICreateConnectionContext context) {
		return getSourceClass().isInstance(getSourceBo(context));
	}

	@Override
	public boolean canCreate(ICreateConnectionContext context) {
		return getSourceClass().isInstance(getSourceBo(context)) && getTargetClass().isInstance(getTargetBo(context));
	}

	@Override
	public Connection create(ICreateConnectionContext context) {
		T flow = createBusinessObject(context);
		AddConnectionContext addContext = new AddConnectionContext(anchor(context.getSourceAnchor(), context.getSourcePictogramElement()),
				anchor(context.getTargetAnchor(), context.getTargetPictogramElement()));
		addContext.setNewObject(flow);
		return (Connection) getFeatureProvider().addIfPossible(addContext);
	}

	/** The given anchor, or else the chopbox anchor of the element (or of the element its label belongs to). */
	private static Anchor anchor(Anchor anchor, PictogramElement pe) {
		if (anchor != null)
			return anchor;
		pe = org.eclipse.bpmn2.modeler.core.utils.FeatureSupport.getLabelOwner(pe);
		return pe instanceof AnchorContainer ac ? Graphiti.getPeService().getChopboxAnchor(ac) : null;
	}
}
