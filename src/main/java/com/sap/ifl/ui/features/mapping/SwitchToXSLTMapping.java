/*
 * Switches a flow step to an XSLT mapping by overriding the hooks of BaseCustomSwitchFeature. It
 * supplies the availability check, the display name, the variant id, the component name, and the
 * property values written for a given version string.
 */
package com.sap.ifl.ui.features.mapping;

import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.provider.BaseCustomSwitchFeature;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.it.cmd.util.Version;

import java.text.MessageFormat;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;

public class SwitchToXSLTMapping extends BaseCustomSwitchFeature {

	private boolean hasDoneChanges;
	
	public SwitchToXSLTMapping(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public boolean isAvailable(IContext context) {
		// The suffixes are given without a leading dot ("xsl", "xslt"), unlike the other mapping
		// switches.
		return CustomFeatureUtil.isAvailableForMapping(context, "XSLTMapping",new String[]{"xsl", "xslt"}, null);
	}

	public boolean canExecute(ICustomContext context) {
		return CustomFeatureUtil.isAvailableForMapping(context, "XSLTMapping",new String[]{"xsl", "xslt"}, null);
	}

	public String getName() {
		return MessageFormat.format(Messages.SwitchToMapping_0, "XSLT Mapping");
	}

	public boolean hasDoneChanges() {
		return hasDoneChanges;
	}

	@Override
	public void updateDefaultValues(BaseElement bElement,String cmdVersion) {
		// The cast requires the element to be a FlowElement.
		ProcessorsPropertyUtil.updateName((FlowElement) bElement, "XSLT Mapping");
		ProcessorsPropertyUtil.updateValue(bElement, "activityType", "Mapping");
		// Null, "" or the default version write the mappingType key. Any other version writes
		// subActivityType with a Bytes output format instead.
		if (cmdVersion  == null || "".equals(cmdVersion) || Version.isDefaultVersion(cmdVersion)) {
			ProcessorsPropertyUtil.updateValue(bElement, "mappingType", "XSLTMapping");
		} else {
			ProcessorsPropertyUtil.updateValue(bElement, "subActivityType", "XSLTMapping");
			ProcessorsPropertyUtil.updateValue(bElement, "mappingoutputformat", "Bytes");
		}
		// Set after either branch, so every call to updateDefaultValues reports changes.
		hasDoneChanges = true;
	}

	@Override
	public String getVariantId() {
		return "ctype::FlowstepVariant/cname::XSLTMapping";
	}
	
	@Override
	public String getComponentName() {
		return "XSLT Mapping";
	}
}
