// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.flow.AbstractReconnectFlowFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features.flow;

import org.eclipse.bpmn2.modeler.core.di.DIUtils;
import org.eclipse.bpmn2.modeler.core.utils.BusinessObjectUtil;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IReconnectionContext;
import org.eclipse.graphiti.features.context.impl.ReconnectionContext;
import org.eclipse.graphiti.features.impl.DefaultReconnectionFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

/** Moves one end of a flow to another element of the allowed type, in the model (sourceRef/targetRef) and in the DI. */
public abstract class AbstractReconnectFlowFeature extends DefaultReconnectionFeature {

	public AbstractReconnectFlowFeature(IFeatureProvider fp) {
		super(fp);
	}

	protected abstract Class<? extends EObject> getSourceClass();

	protected abstract Class<? extends EObject> getTargetClass();

	private boolean isSourceEnd(IReconnectionContext context) {
		return ReconnectionContext.RECONNECT_SOURCE.equals(context.getReconnectType());
	}

	private EObject getNewEnd(IReconnectionContext context) {
		PictogramElement pe = context.getNewAnchor() != null ? context.getNewAnchor().getParent() : context.getTargetPictogramElement();
		return BusinessObjectUtil.getBusinessObjectForPictogramElement(pe);
	}

	@Override
	public boolean canReconnect(IReconnectionContext context) {
		Class<? extends EObject> type = isSourceEnd(context) ? getSourceClass() : getTargetClass();
		return super.canReconnect(context) && type.isInstance(getNewEnd(context));
	}

	@Override
	public void postReconnect(IReconnectionContext context) {
		Object flow = getBusinessObjectForPictogramElement(context.getConnection());
		if (flow instanceof EObject e) {
			EStructuralFeature ref = e.eClass().getEStructuralFeature(isSourceEnd(context) ? "sourceRef" : "targetRef");
			if (ref != null)
				e.eSet(ref, getNewEnd(context));
		}
		DIUtils.updateDI(context.getConnection());
	}
}
