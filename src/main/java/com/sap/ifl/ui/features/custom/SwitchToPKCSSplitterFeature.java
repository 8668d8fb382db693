/*
 * Offers a diagram command that turns a splitter step into a PKCS#7/CMS signature-content splitter
 * through the BaseCustomSwitchFeature hooks. isAvailable passes the full split type name to
 * CustomFeatureUtil, and canExecute reuses that check. updateDefaultValues writes the splitter
 * type, display name, split type and four PKCS#7 flags, then sets the flag that hasDoneChanges
 * returns.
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

public class SwitchToPKCSSplitterFeature extends BaseCustomSwitchFeature {

	private boolean hasDoneChanges;

	public SwitchToPKCSSplitterFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void updateDefaultValues(BaseElement selectedBaseElement, String version) {
		IflPropertyHelper.createUpdateDeleteProperty("Splitter", "activityType", selectedBaseElement);
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "activityName", "PKCS#7 Splitter");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "splitType", "PKCS#7/CMS Signature-Content Splitter");
		
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, Util.PK7_WRAPCONTENT, true);
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, Util.PK7_64SIG, false);
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, Util.PK7_PAYLOAD, true);
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, Util.PK7_64PAYLOAD, false);

		hasDoneChanges = true;
	}

	@Override
	public String getVariantId() {
		return "ctype::FlowstepVariant/cname::PKCS#7/CMS Signature-Content Splitter";
	}

	@Override
	public String getComponentName() {
		return "PKCS#7 Splitter";
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {
		return CustomFeatureUtil.isSplitterTypeValidForContext(context, "PKCS#7/CMS Signature-Content Splitter");
	}

	@Override
	public String getName() {
		return Messages.SwitchToPKCSSplitter;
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
