/*
 * Turns the one selected flow step into an XML digital signer in place. execute clears the old
 * properties, writes the signer activity type, keeps the current name, and fills in signature,
 * key-info and XAdES defaults. It then looks up the project's active runtime profile and, if that
 * profile knows the signer component, stores the component version before refreshing the selection
 * and updating the shape. Availability comes from CustomFeatureUtil, and hasDoneChanges reports a
 * flag set only by a completed execute.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.it.core.ifl.common.util.Version;
import com.sap.it.ifl.core.checks.RuntimeProfileUtil;
import com.sap.it.product.profile.api.ProductProfileManager;
import com.sap.it.rtprofile.RuntimeNodeProfileFactory;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.core.resources.IProject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;

/**
 * Custom feature to switch to xml digital signer
 *
 */
public class SwitchToXMLSignFeature extends AbstractCustomFeature {

	/**
	 * False until an execute call completes a switch; nothing in this class sets it back to false.
	 */
	private boolean hasDoneChanges;

	public SwitchToXMLSignFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(final ICustomContext context) {
		// Get Element Type
		String elementType = Util.getElementType(context);

		// Skips the switch for an unknown type, a step that already is a digital signer, or a
		// selection that is not exactly one shape, since element 0 is read below.
		if (elementType != null && !"XMLDigitalSignMessage".equals(elementType)
				&& (context.getPictogramElements() != null) && (context.getPictogramElements().length == 1)) {
			BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement(context.getPictogramElements()[0]);
			// removing the existing properties
			SwitchToUtil.clearExistingProperties(baseElement);
			// adding the relavant props for new signer
			IflPropertyHelper.createUpdateDeleteProperty("XMLDigitalSignMessage", "activityType",
					baseElement);
			String name = IflPropertyHelper.getNameforSelectedObject(baseElement);
			// Unlike the converter switches in this package, the current name is kept as it is and
			// only copied into Activity_Name.
			IflPropertyHelper.createUpdateDeleteProperty(name, "Activity_Name", baseElement);
			// The algorithm comes from index 1 of Util.SIGNATURE_ALGO_TYPES and the other choices
			// from index 0 of their Util arrays, so the defaults change if those arrays are
			// reordered.
			IflPropertyHelper.createUpdateDeleteProperty(Util.SIGNATURE_ALGO_TYPES[1], "signatureAlgorithm", baseElement);
			IflPropertyHelper.createUpdateDeleteProperty(Util.SIGNATURE_TYPES[0], "signatureType", baseElement);
			IflPropertyHelper.createUpdateDeleteProperty(Util.PARENT_NODE_SPECIFICATIONS[0], "parentNodeSpecification", baseElement); 
			IflPropertyHelper.createUpdateDeleteProperty(Util.CANONICAL_METHODS[0], "canonicalizationMethod", baseElement);
			// The same first canonical method is used for both canonicalization and transform.
			IflPropertyHelper.createUpdateDeleteProperty(Util.CANONICAL_METHODS[0], "transformMethod", baseElement);
			IflPropertyHelper.createUpdateDeleteProperty("ds", "prefixForXmlSignatureNamespace", baseElement); //$NON-NLS-N$
			IflPropertyHelper.createUpdateDeleteProperty("X509CertificateChain", "keyInfoContent", baseElement);
			IflPropertyHelper.createUpdateDeleteProperty(Boolean.TRUE.toString(), "addKeyInfoReference", baseElement);
			// XAdES defaults: no signing certificate or EPES policy added, with SHA-256 preset for
			// both digest algorithms.
			IflPropertyHelper.createUpdateDeleteProperty("None", "xadesAddSigningCertificate", baseElement);
			IflPropertyHelper.createUpdateDeleteProperty("SHA-256", "xadesSigningCertificateDigestAlgorithm", baseElement);
			IflPropertyHelper.createUpdateDeleteProperty("None", "xadesEpesSignaturePolicy", baseElement);
			IflPropertyHelper.createUpdateDeleteProperty("SHA-256", "xadesEpesDigestAlgorithm", baseElement);
			IflPropertyHelper.createUpdateDeleteProperty("etsi", "signatureXMLNamespacePrefix", baseElement); //$NON-NLS-N$
			IflPropertyHelper.createUpdateDeleteProperty("", "signatureCommitment", baseElement);  //$NON-NLS-N$
			
			// The project's file-system location is the key used to find the active runtime
			// profile below.
			IProject project = CustomFeatureUtil
					.getProjectFromDigramTypeProvider(getDiagramBehavior().getDiagramContainer().getDiagramTypeProvider());

			String profileID = RuntimeProfileUtil
					.getActiveRuntimeProfileForCheck(project.getLocation().toString());
			// Update the component version with the latest version of this component.
			ProductProfileManager profileManager = RuntimeNodeProfileFactory.getProductProfileManager();
			// Identifies the signer variant in the product profile; getLatestVersionOfComponent is
			// asked for this id under the active profile.
			String componentId = "ctype::FlowstepVariant/cname::XMLDigitalSignMessage";
			String latestVersion = profileManager.getLatestVersionOfComponent(profileID, componentId);
			// componentVersion is written only when the profile returns a version; on null the
			// existing value is left untouched.
			if (latestVersion != null)
				ProcessorsPropertyUtil.updateValue(baseElement, "componentVersion",
						Version.createVersionWithoutMicro(latestVersion));

			// Runs after all property writes so the refreshed selection and updated shape show the
			// signer type.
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
		return CustomFeatureUtil.isAvailableForXMLDigitalSigner(context);
	}

	@Override
	public String getName() {
		return Messages.SwitchToXMLSignFeature_0;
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
