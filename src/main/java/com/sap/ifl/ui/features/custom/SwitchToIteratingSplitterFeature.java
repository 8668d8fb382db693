/*
 * Offers a diagram command that turns a splitter step into an iterating splitter, stored under the
 * split type "Camel", through the BaseCustomSwitchFeature hooks. isAvailable asks
 * CustomFeatureUtil whether "Camel" is valid for the context, and canExecute delegates to it.
 * updateDefaultValues writes the splitter defaults and raises the flag returned by hasDoneChanges.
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

public class SwitchToIteratingSplitterFeature extends BaseCustomSwitchFeature {

	private boolean hasDoneChanges;

	public SwitchToIteratingSplitterFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void updateDefaultValues(BaseElement selectedBaseElement, String version) {
		IflPropertyHelper.createUpdateDeleteProperty("Splitter", "activityType", selectedBaseElement);
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "activityName", "Iterating Splitter");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "splitType", "Camel");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "exprType", "Token");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, Util.STREAMING, true);
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, Util.PARALLELPROCESSING, false);
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, Util.STOPONEXEC, true);

		hasDoneChanges = true;

	}
	
	@Override
	public String getVariantId() {
		// The cname must stay equal to the split type "Camel" that is written in
		// updateDefaultValues and checked in isAvailable.
		return "ctype::FlowstepVariant/cname::Camel";
	}

	@Override
	public String getComponentName() {
		return "Iterating Splitter";
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {
		return CustomFeatureUtil.isSplitterTypeValidForContext(context, "Camel");
	}

	@Override
	public String getName() {
		return Messages.SwitchToIteratingSplitter;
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
