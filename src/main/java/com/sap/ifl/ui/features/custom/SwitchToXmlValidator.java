/*
 * Supplies the XML validator specifics to BaseCustomSwitchFeature by overriding its methods: the
 * default values to write, the variant id and the component name. Availability comes from
 * CustomFeatureUtil, and canExecute defers to it.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.provider.BaseCustomSwitchFeature;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;

public class SwitchToXmlValidator extends BaseCustomSwitchFeature {
	/** The has done changes. */
	private boolean hasDoneChanges;

	public SwitchToXmlValidator(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void updateDefaultValues(BaseElement baseElement, String latestVersion) {
		IflPropertyHelper.createUpdateDeleteProperty("XmlValidator", "activityType",
				baseElement);
		ProcessorsPropertyUtil.updateValue(baseElement, "activityName", "XML Validator");

		// The flag is set here rather than in an execute method, so it becomes true once defaults
		// have been written.
		hasDoneChanges = true;
	}

	@Override
	public String getVariantId() {
		// Variant id in the same ctype/cname form the other switches in this package pass to the
		// product profile.
		return "ctype::FlowstepVariant/cname::XmlValidator";
	}

	@Override
	public String getComponentName() {
		return "XML Validator";
	}

	@Override
	public boolean canExecute(final ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {
		return CustomFeatureUtil.isAvailableForXMLValidator(context);
	}

	@Override
	public String getName() {
		return Messages.SwitchToXMLValidator;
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
