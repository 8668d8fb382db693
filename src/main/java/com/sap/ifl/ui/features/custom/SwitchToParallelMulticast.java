/*
 * Offers a command that switches a sequential multicast to a parallel one through the
 * BaseCustomSwitchFeature hooks. isAvailable resolves the context's model object and allows the
 * switch only for a BaseElement that CustomFeatureUtil reports as a sequential multicast.
 * updateDefaultValues renames the element and sets activityType to Multicast.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.ui.provider.BaseCustomSwitchFeature;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;

import java.text.MessageFormat;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;

public class SwitchToParallelMulticast extends BaseCustomSwitchFeature {

	private boolean hasDoneChanges;

	public SwitchToParallelMulticast(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void updateDefaultValues(BaseElement selectedBaseElement, String version) {
		// The selected element must be a FlowElement for this cast to succeed; the version
		// argument is not used.
		ProcessorsPropertyUtil.updateName((FlowElement) selectedBaseElement, Messages.SwitchToParallelMulticast_0);
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "activityType", "Multicast");

		hasDoneChanges = true;
	}

	@Override
	public boolean hasDoneChanges() {
		return hasDoneChanges;
	}

	@Override
	public String getName() {
		// The menu label is built by inserting the parallel multicast name into the generic
		// SwitchTo_0 pattern.
		return MessageFormat.format(Messages.SwitchTo_0, Messages.SwitchToParallelMulticast_0);
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {
		// The context is cast to ICustomContext, so callers must pass one. An object that is not a
		// BaseElement, including null, yields false.
		EObject eobjectForContext = CustomFeatureUtil.getEobjectForContext((ICustomContext) context);
		if (eobjectForContext instanceof BaseElement) {
			return CustomFeatureUtil.isSequentialMulticast((BaseElement) eobjectForContext);
		}
		return false;
	}

	@Override
	public String getVariantId() {
		return "ctype::FlowstepVariant/cname::Multicast";
	}
	
	@Override
	public String getComponentName() {
		return "Multicast";
	}
}
