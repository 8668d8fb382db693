/*
 * Switches a selected encrypt step to PGP encryption. execute runs only when the element type is
 * exactly Encrypt and one pictogram is selected. It clears old properties through SwitchToUtil,
 * writes the PgpEncrypt type, keeps the current name as Activity_Name and fills in the PGP
 * defaults. A DefaultNameSwitcher then adjusts the name, after which the selection is refreshed
 * and the pictogram updated. isAvailable delegates to CustomFeatureUtil and canExecute reuses it.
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

public class SwitchToPgpEncryptFeature extends AbstractCustomFeature {

	private boolean hasDoneChanges;
	/**
	 * Holds the PKCS7 and PGP encryptor names passed to DefaultNameSwitcher; one instance serves
	 * every call to execute.
	 */
	private DefaultNameSwitcher defaultNameSwitcher = new DefaultNameSwitcher("PKCS7Encryptor", "PGPEncryptor");

	public SwitchToPgpEncryptFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(ICustomContext context) {
		String type = Util.getElementType(context);
		if (type != null && "Encrypt".equals(type)) {
			if (context.getPictogramElements() != null && context.getPictogramElements().length == 1) {
				BaseElement selectedBaseElement = IflPropertyHelper.getSelectedBaseElement(context.getPictogramElements()[0]);
				SwitchToUtil.clearExistingProperties(selectedBaseElement);
				IflPropertyHelper.createUpdateDeleteProperty("PgpEncrypt", "activityType", selectedBaseElement);
				String name = IflPropertyHelper.getNameforSelectedObject(selectedBaseElement);
				IflPropertyHelper.createUpdateDeleteProperty(name, "Activity_Name", selectedBaseElement);
				// All defaults are stored as strings, so the key length goes in as "128" and the
				// two booleans as Boolean.TRUE.toString(), which is "true".
				IflPropertyHelper.createUpdateDeleteProperty("AES", "PgpContentEncryptionAlgorithm", selectedBaseElement);
				IflPropertyHelper.createUpdateDeleteProperty("128", "Key_Length", selectedBaseElement);
				IflPropertyHelper.createUpdateDeleteProperty("ZLIB", "PgpCompressionAlgorithm", selectedBaseElement);
				IflPropertyHelper.createUpdateDeleteProperty(Boolean.TRUE.toString(), "PgpArmored", selectedBaseElement);
				IflPropertyHelper.createUpdateDeleteProperty(Boolean.TRUE.toString(), "PgpIntegrity", selectedBaseElement);
				IflPropertyHelper.createUpdateDeleteProperty("NoSignature", "PgpSignatureOption", selectedBaseElement);
				// switchName gets the name read before these writes and after
				// clearExistingProperties has already run.
				defaultNameSwitcher.switchName(selectedBaseElement, name);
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
		return CustomFeatureUtil.isAvailableForPgpEncryptor(context);
	}

	@Override
	public String getName() {
		return Messages.SwitchToPgpEncryptFeature_0;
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
