/*
 * Switches a selected flow step to a JSON-to-XML converter, working directly on
 * AbstractCustomFeature rather than the switch base class. execute acts only when the element type
 * is known, is not already JsonToXmlConverter, and exactly one pictogram is selected. It clears
 * the old properties through SwitchToUtil, writes the new activity type, name and converter
 * defaults, then refreshes the selection and asks the feature provider to update the pictogram.
 * isAvailable defers to CustomFeatureUtil and canExecute reuses it.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.ifl.ui.util.Util;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;

public class SwitchToJSON2XmlConverterFeature extends AbstractCustomFeature {

	private boolean hasDoneChanges;

	public SwitchToJSON2XmlConverterFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(ICustomContext context) {
		String type = Util.getElementType(context);
		if (type != null && !"JsonToXmlConverter".equals(type)) {
			if (context.getPictogramElements() != null && context.getPictogramElements().length == 1) {
				BaseElement selectedBaseElement = IflPropertyHelper.getSelectedBaseElement(context.getPictogramElements()[0]);
				SwitchToUtil.clearExistingProperties(selectedBaseElement);
				IflPropertyHelper.createUpdateDeleteProperty("JsonToXmlConverter", "activityType", selectedBaseElement);
				String name = IflPropertyHelper.getNameforSelectedObject(selectedBaseElement);
				// Only a name that SwitchToUtil.isConverterDefaultName accepts is replaced with
				// the JSON default; any other name the element already has is kept. The first test
				// skips the check when the name already equals the target.
				if (!name.equals("JSON to XML Converter") && SwitchToUtil.isConverterDefaultName(name)) {
					name = "JSON to XML Converter";
				}
				// The chosen name goes both to the flow element's own name and to the
				// Activity_Name property, so the two agree after the switch.
				ProcessorsPropertyUtil.updateName((FlowElement) selectedBaseElement, name);
				ProcessorsPropertyUtil.updateValue(selectedBaseElement, "Activity_Name", name);
				IflPropertyHelper.createUpdateDeleteProperty(Boolean.toString(true), "useNamespaces", selectedBaseElement);
				IflPropertyHelper.createUpdateDeleteProperty(":", "jsonNamespaceSeparator", selectedBaseElement);
				IflPropertyHelper.createUpdateDeleteProperty("", "jsonInputEncoding", selectedBaseElement);
				//reset the selected pictogram object
				CustomFeatureUtil.refreshSelection(context, getFeatureProvider(), getDiagramBehavior(), getDiagram());
				getFeatureProvider().updateIfPossible(new UpdateContext(context.getPictogramElements()[0]));
				hasDoneChanges = true;
			}
		}
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {
		return CustomFeatureUtil.isAvailableForJSON2XMLConverter(context);

	}

	@Override
	public String getName() {
		return Messages.SwitchToJSON2XMLConverter_0;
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
