/*
 * Switches a step whose type is VerifySign into an XML signature verifier in place. execute clears
 * the old properties, writes the new activity type, copies the current name into Activity_Name and
 * hands that name to a DefaultNameSwitcher built with the two verifier default names. It then
 * refreshes the selection and updates the shape; availability comes from CustomFeatureUtil.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.util.Util;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;

/**
 * Custom feature to switch a signature verifier to xml signature verifier
 *
 */
public class SwitchToXMLVerifySignFeature extends AbstractCustomFeature {

	/**
	 * False until an execute call completes a switch; nothing in this class sets it back to false.
	 */
	private boolean hasDoneChanges;
	/**
	 * Holds the default name of the source verifier and the default name of the target verifier,
	 * in that order.
	 */
	private DefaultNameSwitcher defaultNameSwitcher = new DefaultNameSwitcher("PKCS7 Signature Verifier", //$NON-NLS-1$
			"XML Signature Verifier"); //$NON-NLS-1$

	public SwitchToXMLVerifySignFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(final ICustomContext context) {
		// Get Element Type
		String elementType = Util.getElementType(context);

		// Unlike the other switches, this one requires the current type to be exactly VerifySign,
		// and still needs exactly one selected shape because element 0 is read.
		if (elementType != null && "VerifySign".equals(elementType)
				&& (context.getPictogramElements() != null) && (context.getPictogramElements().length == 1)) {
			BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement(context.getPictogramElements()[0]);
			// removing the existing properties
			SwitchToUtil.clearExistingProperties(baseElement);
			// adding the relavant props for new verifier
			IflPropertyHelper.createUpdateDeleteProperty("XMLDigitalVerifySign", "activityType",
					baseElement);
			// The name is read after the clear and type change, then written to Activity_Name
			// before switchName receives the same value.
			String name = IflPropertyHelper.getNameforSelectedObject(baseElement);
			IflPropertyHelper.createUpdateDeleteProperty(name, "Activity_Name", baseElement);
			defaultNameSwitcher.switchName(baseElement, name);
			// Runs after the name switch so the refreshed selection and updated shape show the
			// final name.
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
		return CustomFeatureUtil.isAvailableForXMLDigitalVerifySigner(context);
	}

	@Override
	public String getName() {
		return Messages.SwitchToXMLVerifySignFeature_0;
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
