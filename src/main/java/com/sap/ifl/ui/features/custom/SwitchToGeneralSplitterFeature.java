/*
 * Offers a diagram command that turns a splitter step into a general splitter by filling in the
 * hooks of BaseCustomSwitchFeature. isAvailable gates the command by asking CustomFeatureUtil
 * whether the split type "GeneralSplitter" is valid for the context, and canExecute reuses that
 * check. updateDefaultValues writes the activity type, display name, split type and processing
 * defaults onto the selected element, then raises the flag that hasDoneChanges reports.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.provider.BaseCustomSwitchFeature;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.ifl.ui.util.Util;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;

public class SwitchToGeneralSplitterFeature extends BaseCustomSwitchFeature {

	/**
	 * Stays false until updateDefaultValues has run; nothing here resets it, so once set it stays
	 * true for this instance.
	 */
	private boolean hasDoneChanges;

	public SwitchToGeneralSplitterFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void updateDefaultValues(BaseElement selectedBaseElement, String version) {
		IflPropertyHelper.createUpdateDeleteProperty("Splitter", "activityType", selectedBaseElement);
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "activityName", "General Splitter");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "splitType", "GeneralSplitter");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "exprType", "XPath");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, Util.STREAMING, true);
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, Util.PARALLELPROCESSING, false);
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, Util.STOPONEXEC, true);

		hasDoneChanges = true;
	}
	
	@Override
	public String getVariantId() {
		// The cname part matches the split type that isAvailable checks and updateDefaultValues
		// writes.
		return "ctype::FlowstepVariant/cname::GeneralSplitter";
	}

	@Override
	public String getComponentName() {
		return "General Splitter";
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {
		return CustomFeatureUtil.isSplitterTypeValidForContext(context, "GeneralSplitter");
	}

	@Override
	public String getName() {
		return Messages.SwitchToGeneralSplitter;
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
