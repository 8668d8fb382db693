/*
 * Converts a selected PGP encrypt step into a PKCS7 encrypt step. execute runs only for exactly
 * one selected pictogram element of type PgpEncrypt. It clears all stored properties except
 * activityType and Activity_Name, sets activityType to Encrypt, keeps the current name as
 * Activity_Name, seeds Block_Size with 2048, and passes the name to a name switcher built from the
 * PGP and PKCS7 encryptor default names. The diagram selection is then refreshed and the element
 * updated, after which hasDoneChanges returns true.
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

public class SwitchToPkcs7EncryptFeature extends AbstractCustomFeature {

	private boolean hasDoneChanges;
	private DefaultNameSwitcher defaultNameSwitcher =new DefaultNameSwitcher("PGPEncryptor","PKCS7Encryptor");
	public SwitchToPkcs7EncryptFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(ICustomContext context) {
		String type = Util.getElementType(context);
		if (type != null && "PgpEncrypt".equals(type) && context.getPictogramElements() != null
				&& context.getPictogramElements().length == 1) {
			BaseElement selectedBaseElement = IflPropertyHelper.getSelectedBaseElement(context.getPictogramElements()[0]);
			// Clear all existing properties
			SwitchToUtil.clearExistingProperties(selectedBaseElement);

			// Update Activity type
			IflPropertyHelper.createUpdateDeleteProperty("Encrypt", "activityType", selectedBaseElement);
				
			// update name of activity
			String name = IflPropertyHelper.getNameforSelectedObject(selectedBaseElement);
			IflPropertyHelper.createUpdateDeleteProperty(name, "Activity_Name", selectedBaseElement);
			
			// update default values of properties
			IflPropertyHelper.createUpdateDeleteProperty("2048", "Block_Size", selectedBaseElement);
			// update the name of the activity
			 defaultNameSwitcher.switchName(selectedBaseElement,name);
			
			// refresh selection and the switched activity
			CustomFeatureUtil.refreshSelection(context, getFeatureProvider(), getDiagramBehavior(), getDiagram());
			getFeatureProvider().updateIfPossible(new UpdateContext(context.getPictogramElements()[0]));
			hasDoneChanges = true;
		}
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		// Running is allowed exactly where the feature is offered, so the menu entry and execution
		// share one availability rule.
		return isAvailable(context);		
	}
	
	@Override
	public boolean isAvailable(IContext context) {
		return CustomFeatureUtil.isAvailableForPkcs7Encryptor(context);
	}

	@Override
	public String getName() {
		return Messages.SwitchToPkcs7EncryptFeature_0;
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
