/*
 * Switches a selected decrypt step to PGP decryption. execute acts only when the element type is
 * exactly Decrypt and a single pictogram is selected. It clears old properties through
 * SwitchToUtil, sets the PgpDecrypt activity type, keeps the current name as Activity_Name and
 * sets the signature option default. A DefaultNameSwitcher then adjusts the name, after which the
 * selection is refreshed and the pictogram updated. isAvailable defers to CustomFeatureUtil and
 * canExecute reuses it.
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

public class SwitchToPgpDecryptFeature extends AbstractCustomFeature {

	private boolean hasDoneChanges;
	/**
	 * Built once per feature from the PKCS7 and PGP decryptor names; switchName receives the name
	 * read at the start of execute.
	 */
	private DefaultNameSwitcher defaultNameSwitcher = new DefaultNameSwitcher("PKCS7Decryptor", "PGPDecryptor");

	public SwitchToPgpDecryptFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(ICustomContext context) {
		String type = Util.getElementType(context);
		// Unlike the converter and signer switches, this requires the type to equal Decrypt rather
		// than merely differ from the target type.
		if (type != null && "Decrypt".equals(type)) {
			if (context.getPictogramElements() != null && context.getPictogramElements().length == 1) {
				BaseElement selectedBaseElement = IflPropertyHelper.getSelectedBaseElement(context.getPictogramElements()[0]);
				SwitchToUtil.clearExistingProperties(selectedBaseElement);
				IflPropertyHelper.createUpdateDeleteProperty("PgpDecrypt", "activityType", selectedBaseElement);
				String name = IflPropertyHelper.getNameforSelectedObject(selectedBaseElement);
				IflPropertyHelper.createUpdateDeleteProperty(name, "Activity_Name", selectedBaseElement);
				IflPropertyHelper.createUpdateDeleteProperty("no_signature_allowed", "PgpDecryptionSignatureOption", selectedBaseElement);
				defaultNameSwitcher.switchName(selectedBaseElement, name);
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
		return CustomFeatureUtil.isAvailableForPgpDecryptor(context);
	}

	@Override
	public String getName() {
		return Messages.SwitchToPgpDecryptFeature_0;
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
