/*
 * Converts a selected PGP decrypt step into a PKCS7 decrypt step in the diagram editor. execute
 * acts only when the context holds exactly one pictogram element whose element type is PgpDecrypt.
 * It wipes the step's stored properties except activityType and Activity_Name, writes Decrypt as
 * activityType and stores the current name as Activity_Name. It then hands that name to a name
 * switcher set up with the PGP and PKCS7 decryptor default names, and refreshes the selection and
 * the element. canExecute and isAvailable both defer to CustomFeatureUtil, and hasDoneChanges
 * reports true only after a run that passed the guard.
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

public class SwitchToPkcs7DecryptFeature extends AbstractCustomFeature {

	private boolean hasDoneChanges;
	/**
	 * Built with the PGP default name first and the PKCS7 default name second; the same two
	 * strings appear in SwitchToUtil as DECRYPTOR_PGP_DEFAULT_NAME and
	 * DECRYPTOR_PKCS7_DEFAULT_NAME.
	 */
	private DefaultNameSwitcher defaultNameSwitcher = new DefaultNameSwitcher("PGPDecryptor","PKCS7Decryptor");

	public SwitchToPkcs7DecryptFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(ICustomContext context) {
		String type = Util.getElementType(context);
		if (type != null && "PgpDecrypt".equals(type) && context.getPictogramElements() != null
				&& context.getPictogramElements().length == 1) {
			BaseElement selectedBaseElement = IflPropertyHelper.getSelectedBaseElement(context.getPictogramElements()[0]);
			// Clear all existing properties
			SwitchToUtil.clearExistingProperties(selectedBaseElement);

			// Update Activity type
			IflPropertyHelper.createUpdateDeleteProperty("Decrypt", 
					"activityType", selectedBaseElement);
			
			// update name of activity
			String name = IflPropertyHelper.getNameforSelectedObject(selectedBaseElement);
			IflPropertyHelper.createUpdateDeleteProperty(name, 
					"Activity_Name", selectedBaseElement);
			defaultNameSwitcher.switchName(selectedBaseElement,name);
			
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
		return CustomFeatureUtil.isAvailableForPkcs7Decryptor(context);
	}
	
	@Override
	public String getName() {
		return Messages.SwitchToPkcs7DecryptFeature_0;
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
