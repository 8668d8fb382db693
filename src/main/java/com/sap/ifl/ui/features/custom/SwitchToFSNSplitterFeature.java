/*
 * Converts a selected flow step into an FSN splitter through BaseCustomSwitchFeature, offering the
 * action only when the active runtime profile of the diagram's project is exactly ifl.
 * updateDefaultValues sets the Splitter activity type, the activity name and the split type.
 * isAvailable then leaves the final decision to CustomFeatureUtil for that split type, and
 * canExecute reuses it.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.provider.BaseCustomSwitchFeature;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.it.ifl.core.checks.RuntimeProfileUtil;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.core.resources.IProject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;

public class SwitchToFSNSplitterFeature extends BaseCustomSwitchFeature {

	private boolean hasDoneChanges;

	public SwitchToFSNSplitterFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void updateDefaultValues(BaseElement obj, String currentActivityName) {
		IflPropertyHelper.createUpdateDeleteProperty("Splitter", "activityType", obj);
		ProcessorsPropertyUtil.updateValue(obj, "activityName", "FSN Splitter");
		// This split type is the same text that isAvailable passes to
		// isSplitterTypeValidForContext and that ends the string returned by getVariantId.
		ProcessorsPropertyUtil.updateValue(obj, "splitType", "FSN Splitter");
		hasDoneChanges = true;
	}

	@Override
	public String getVariantId() {
		return "ctype::FlowstepVariant/cname::FSN Splitter";
	}

	@Override
	public String getComponentName() {
		return "FSN Splitter";
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {

		IProject project = CustomFeatureUtil
				.getProjectFromDigramTypeProvider(getDiagramBehavior().getDiagramContainer().getDiagramTypeProvider());
		String rtProfile = RuntimeProfileUtil
				.getActiveRuntimeProfileForCheck(project.getLocation().toString());
		System.out.println(rtProfile);
		// Any other profile, including null, makes the action unavailable without consulting the
		// context.
		if (rtProfile != null && "ifl".equals(rtProfile)) {
			return (CustomFeatureUtil.isSplitterTypeValidForContext(context, "FSN Splitter"));
		}
		return false;
	}

	@Override
	public String getName() {
		return Messages.SwitchToFSNSplitter;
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
