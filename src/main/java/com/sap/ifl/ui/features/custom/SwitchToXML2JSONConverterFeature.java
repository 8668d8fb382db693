/*
 * Turns the one selected flow step into an XML-to-JSON converter in place. execute clears the
 * step's existing properties through SwitchToUtil, writes the new activity type and fixed
 * converter defaults, settles the display name, then refreshes the selection and updates the
 * shape. canExecute defers to isAvailable, which defers to CustomFeatureUtil, and hasDoneChanges
 * reports a flag that only a completed execute sets.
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

/**
 * Custom feature to switch to xml to json converter
 *
 */
public class SwitchToXML2JSONConverterFeature extends AbstractCustomFeature {

	/**
	 * False until an execute call completes a switch; nothing in this class sets it back to false.
	 */
	private boolean hasDoneChanges;

	public SwitchToXML2JSONConverterFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(final ICustomContext context) {
		// Get Element Type
		String elementType = Util.getElementType(context);

		// Nothing happens when the type is unknown, when the step already is this converter, or
		// when the selection is not exactly one shape, because only element 0 is read below.
		if (elementType != null && !"XmlToJsonConverter".equals(elementType)
				&& (context.getPictogramElements() != null) && (context.getPictogramElements().length == 1)) {
			BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement(context.getPictogramElements()[0]);
			// removing the existing properties
			SwitchToUtil.clearExistingProperties(baseElement);
			// adding the relavant props for new converter
			IflPropertyHelper.createUpdateDeleteProperty("XmlToJsonConverter", "activityType",
					baseElement);
			String name = IflPropertyHelper.getNameforSelectedObject(baseElement);
			// A name that SwitchToUtil counts as a converter default is replaced with this
			// converter's default name; any other name the user chose is kept.
			if (!name.equals("XML to JSON Converter")
					&& SwitchToUtil.isConverterDefaultName(name)) {
				name = "XML to JSON Converter";
			}

			ProcessorsPropertyUtil.updateName((FlowElement) baseElement, name);
			ProcessorsPropertyUtil.updateValue(baseElement, "Activity_Name", name);
			// Defaults written after the clear: namespaces on with a colon separator, an empty
			// output encoding, streaming off and all elements converted.
			IflPropertyHelper.createUpdateDeleteProperty(Boolean.toString(true), "useNamespaces", baseElement);
			IflPropertyHelper.createUpdateDeleteProperty(":", "jsonNamespaceSeparator", baseElement); //$NON-NLS-N$
			IflPropertyHelper.createUpdateDeleteProperty("", "jsonOutputEncoding", baseElement); //$NON-NLS-N$
			IflPropertyHelper.createUpdateDeleteProperty(Boolean.toString(false), "xmlJsonUseStreaming", baseElement);
			IflPropertyHelper.createUpdateDeleteProperty("all", "xmlJsonConvertAllElements", baseElement);

			// Runs after every property write so the refreshed selection and the updated shape
			// both show the new type and name.
			CustomFeatureUtil.refreshSelection(context, getFeatureProvider(), getDiagramBehavior(), getDiagram());
			getFeatureProvider().updateIfPossible(new UpdateContext(context.getPictogramElements()[0]));
			hasDoneChanges = true;
		}
	}

	@Override
	public boolean canExecute(final ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {
		return CustomFeatureUtil.isAvailableForXML2JSONConverter(context);
	}

	@Override
	public String getName() {
		return Messages.SwitchToXML2JSONConverter_0;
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
