/*
 * Supplies the settings that turn a selected flow step into a CSV to XML converter, building on
 * the switching logic in BaseCustomSwitchFeature. updateDefaultValues writes the activity type,
 * display name and header flag, while getVariantId and getComponentName identify the target
 * component and availability is left to CustomFeatureUtil.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.provider.BaseCustomSwitchFeature;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;

public class SwitchToCsv2XmlConveterFeature extends BaseCustomSwitchFeature {

	private boolean hasDoneChanges;
	/**
	 * Property key for the first-line-as-header option, paired with DISABLED so a switched step
	 * starts with the flag set to the string false.
	 */
	public static final String FIRST_ROW_AS_HEADER = "ignoreFirstLineAsHeader";
	public static final String DISABLED = "false";

	public SwitchToCsv2XmlConveterFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void updateDefaultValues(BaseElement obj, String currentActivityName) {
		// currentActivityName is not read; the same defaults are written whatever the step was
		// before.
		IflPropertyHelper.createUpdateDeleteProperty("CsvToXmlConverter", "activityType", obj);
		ProcessorsPropertyUtil.updateValue(obj, "Activity_Name", "CSV to XML Converter");
		ProcessorsPropertyUtil.updateValue(obj, FIRST_ROW_AS_HEADER, DISABLED);
		hasDoneChanges = true;
	}

	@Override
	public String getVariantId() {
		return "ctype::FlowstepVariant/cname::CsvToXmlConverter";
	}

	@Override
	public String getComponentName() {
		return "CsvToXmlConverter";
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {
		return CustomFeatureUtil.isAvailableForCSV2XMLConverter(context);
	}

	@Override
	public String getName() {
		return Messages.SwitchToCSV2XMLConverter_0;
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
