/*
 * Switches a selected XML signature verifier step into a PKCS7 signature verifier. execute acts
 * only when exactly one pictogram element is selected and its type is XMLDigitalVerifySign. It
 * clears stored properties except activityType and Activity_Name, sets activityType to VerifySign,
 * stores the current name as Activity_Name and gives that name to a switcher built from the XML
 * and PKCS7 verifier default names. The selection and the element's drawing are refreshed last,
 * and only then does hasDoneChanges become true.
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

public class SwitchToVerifySignFeature extends AbstractCustomFeature {

	private boolean hasDoneChanges;
	/**
	 * The two strings equal VERIFIER_XML_DEFAULT_NAME and VERIFIER_PKCS7_DEFAULT_NAME in
	 * SwitchToUtil, with the XML name first and the PKCS7 name second.
	 */
	private DefaultNameSwitcher defaultNameSwitcher=new DefaultNameSwitcher("XML Signature Verifier","PKCS7 Signature Verifier");

	public SwitchToVerifySignFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(ICustomContext context) {
		String type = Util.getElementType(context);
		if (type != null && "XMLDigitalVerifySign".equals(type) && context.getPictogramElements() != null
				&& context.getPictogramElements().length == 1) {
			BaseElement selectedBaseElement = IflPropertyHelper.getSelectedBaseElement(context.getPictogramElements()[0]);
			// Clear all existing properties
			SwitchToUtil.clearExistingProperties(selectedBaseElement);

			// Update Activity type
			IflPropertyHelper.createUpdateDeleteProperty("VerifySign", "activityType", selectedBaseElement);

			// update name of activity
			String name = IflPropertyHelper.getNameforSelectedObject(selectedBaseElement);
			// The name is read before switchName is called, so switchName receives the element's
			// current name.
			IflPropertyHelper.createUpdateDeleteProperty(name, "Activity_Name", selectedBaseElement);
			//updating the name of the activity
			defaultNameSwitcher.switchName(selectedBaseElement, name);

			// refresh selection and the switched activity
			CustomFeatureUtil.refreshSelection(context, getFeatureProvider(), getDiagramBehavior(), getDiagram());
			getFeatureProvider().updateIfPossible(new UpdateContext(context.getPictogramElements()[0]));

			hasDoneChanges = true;
		}
	}
	
	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {
		return CustomFeatureUtil.isAvailableForVerifySigner(context);
	}

	@Override
	public String getName() {
		return Messages.SwitchToVerifySignFeature_0;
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
