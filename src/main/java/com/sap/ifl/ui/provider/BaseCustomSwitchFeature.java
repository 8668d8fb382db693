/*
 * Switches the selected diagram element to another component variant. It resolves the project's
 * active runtime profile, asks the profile manager for the newest version of the variant's
 * component, wipes the element's existing properties, renames it and stores the version. The
 * subclass then writes its defaults before the selection is refreshed and the shape updated.
 * Within execute the abstract methods are called in the order variant id, component name, default
 * values.
 */
package com.sap.ifl.ui.provider;

import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.features.custom.SwitchToUtil;
import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.it.core.ifl.common.util.Version;
import com.sap.it.ifl.core.checks.RuntimeProfileUtil;
import com.sap.it.product.profile.api.ProductProfileManager;
import com.sap.it.rtprofile.RuntimeNodeProfileFactory;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.core.resources.IProject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;

public abstract class BaseCustomSwitchFeature extends AbstractCustomFeature {

	public BaseCustomSwitchFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(ICustomContext context) {

		IProject project = CustomFeatureUtil
				.getProjectFromDigramTypeProvider(this.getDiagramBehavior().getDiagramContainer().getDiagramTypeProvider());

		// The runtime profile is looked up by the project's file-system location as a string.
		String profileID = RuntimeProfileUtil.getActiveRuntimeProfileForCheck(project.getLocation().toString());
		ProductProfileManager profileManager = RuntimeNodeProfileFactory.getProductProfileManager();

		String componentId = getVariantId();

		String latestVersion = profileManager.getLatestVersionOfComponent(profileID, componentId);
		// Only the first selected pictogram element is switched, even when several are selected.
		BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement(context.getPictogramElements()[0]);
		// Clearing runs before the name, version and defaults are written, so properties of the
		// previous variant are not carried over.
		SwitchToUtil.clearExistingProperties(baseElement);
		String componentName = getComponentName();
		ProcessorsPropertyUtil.updateName((FlowElement) baseElement, componentName);
		// When the profile lists no version for the component, componentVersion is not written at
		// all.
		if (latestVersion != null) {
			ProcessorsPropertyUtil.updateValue(baseElement, "componentVersion", Version.createVersionWithoutMicro(latestVersion));
		}

		updateDefaultValues(baseElement, latestVersion);

		// Refreshing the selection and then updating the shape makes both the property sheet and
		// the diagram show the new values.
		CustomFeatureUtil.refreshSelection(context, this.getFeatureProvider(), this.getDiagramBehavior(), this.getDiagram());
		getFeatureProvider().updateIfPossible(new UpdateContext(context.getPictogramElements()[0]));

	}

	/**
	 * Called after clearing and renaming; latestVersion may be null when the profile has no
	 * version for the component.
	 */
	public abstract void updateDefaultValues(BaseElement baseElement, String latestVersion);

	public abstract String getVariantId();

	public abstract String getComponentName();

}
