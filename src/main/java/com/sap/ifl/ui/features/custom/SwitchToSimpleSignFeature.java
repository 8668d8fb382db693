/*
 * Switches a selected signing step to the simple message signer and stamps it with the newest
 * component version that the active runtime profile offers. execute runs for exactly one selected
 * pictogram element whose type is anything other than SimpleSignMessage. It clears stored
 * properties except activityType and Activity_Name, sets the new activityType, keeps the current
 * name and defaults signatureAlgorithm to the first PKCS7 algorithm type. It then resolves the
 * project behind the diagram, looks up the active runtime profile for the project's location and
 * asks the product profile manager for the latest version of the SimpleSignMessage component.
 * Refreshing the selection and updating the element come last.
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

public class SwitchToSimpleSignFeature extends AbstractCustomFeature {

	private boolean hasDoneChanges;
	/**
	 * Only the first entry is used, as the default algorithm, so the shared array must not be
	 * empty.
	 */
	static final String[] SIGNATURE_ALGO_TYPES = Util.PKCS7_SIGNATURE_ALGO_TYPES;

	public SwitchToSimpleSignFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(ICustomContext context) {
		String type = Util.getElementType(context);
		if (type != null && !"SimpleSignMessage".equals(type) && context.getPictogramElements() != null
				&& context.getPictogramElements().length == 1) {
			BaseElement selectedBaseElement = IflPropertyHelper.getSelectedBaseElement(context.getPictogramElements()[0]);
			// Clear all existing properties
			SwitchToUtil.clearExistingProperties(selectedBaseElement);

			// Update Activity type
			IflPropertyHelper.createUpdateDeleteProperty("SimpleSignMessage", "activityType", selectedBaseElement);
			
			// update name of activity
			String name = IflPropertyHelper.getNameforSelectedObject(selectedBaseElement);
			IflPropertyHelper.createUpdateDeleteProperty(name, "Activity_Name", selectedBaseElement);
			
			// update default values of properties
			IflPropertyHelper.createUpdateDeleteProperty(SIGNATURE_ALGO_TYPES[0], "signatureAlgorithm", selectedBaseElement);
			String componentId = "ctype::FlowstepVariant/cname::SimpleSignMessage";
			IProject project = CustomFeatureUtil.getProjectFromDigramTypeProvider(getDiagramBehavior().getDiagramContainer().getDiagramTypeProvider());
			// The profile is looked up by the project's file system location as a string, so the
			// diagram must resolve to a project that has a location.
			String profileID = RuntimeProfileUtil.getActiveRuntimeProfileForCheck(project.getLocation().toString());
			ProductProfileManager profileManager = RuntimeNodeProfileFactory.getProductProfileManager();
            String latestVersion = profileManager.getLatestVersionOfComponent(profileID,componentId);
            // With no version known for this component, no componentVersion is written.
            if(latestVersion != null) {
            	ProcessorsPropertyUtil.updateValue(selectedBaseElement, "componentVersion", Version.createVersionWithoutMicro(latestVersion));
            }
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
		return CustomFeatureUtil.isAvailableForSimpleMessageSigner(context);
	}

	@Override
	public String getName() {
		return Messages.SwitchToSimpleSignFeature_0;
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
