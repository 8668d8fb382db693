/*
 * Offers a diagram command that turns a splitter step into an IDoc splitter through the
 * BaseCustomSwitchFeature hooks. Availability comes from CustomFeatureUtil checking whether the
 * split type "IDoc" is valid for the context, and canExecute repeats that check.
 * updateDefaultValues sets only the activity type, display name and split type. Unlike the general
 * and iterating variants, it leaves the expression, streaming and processing settings untouched,
 * then sets the flag that hasDoneChanges reports.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.provider.BaseCustomSwitchFeature;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;

public class SwitchToIDocSplitterFeature extends BaseCustomSwitchFeature {

	private boolean hasDoneChanges;

	public SwitchToIDocSplitterFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void updateDefaultValues(BaseElement selectedBaseElement, String version) {
		IflPropertyHelper.createUpdateDeleteProperty("Splitter", "activityType", selectedBaseElement);
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "activityName", "IDoc Splitter");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "splitType", "IDoc");

		hasDoneChanges = true;

	}
	
	@Override
	public String getVariantId() {
		return "ctype::FlowstepVariant/cname::IDoc";
	}

	@Override
	public String getComponentName() {
		return "IDoc Splitter";
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {
		return CustomFeatureUtil.isSplitterTypeValidForContext(context, "IDoc");
	}

	@Override
	public String getName() {
		return Messages.SwitchToIDocSplitter;
	}

	@Override
	public boolean hasDoneChanges() {
		return hasDoneChanges;
	}

	@Override
	public String getImageId() {
		return null;
	}

}
