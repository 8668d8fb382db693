/*
 * Converts a selected flow step into an EDI splitter, relying on BaseCustomSwitchFeature for the
 * switch itself. updateDefaultValues sets the activity type to Splitter with split type
 * EDISplitter and fills defaults for both EDIFACT and X12 handling. isAvailable requires the
 * active runtime profile to carry a capability whose metadata URI contains the variant id. It then
 * asks CustomFeatureUtil whether the context accepts that split type, and canExecute reuses the
 * result.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.provider.BaseCustomSwitchFeature;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.it.ifl.core.checks.RuntimeProfileUtil;
import com.sap.it.product.profile.api.ProductProfileManager;
import com.sap.it.rtprofile.RuntimeNodeProfileFactory;
import com.sap.it.rtprofile.api.metadata.Capability;

import java.util.Set;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.core.resources.IProject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;

public class SwitchToEdiSplitterFeature extends BaseCustomSwitchFeature {

	/**
	 * Display name written to the activityName property when the step is switched.
	 */
	private static final String EDI_SPLITTER = "EDI Splitter";
	private boolean hasDoneChanges;

	public SwitchToEdiSplitterFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void updateDefaultValues(BaseElement obj, String currentActivityName) {
		// The generic Splitter activity type is shared with other splitters; splitType below marks
		// this one, and its value matches the string isAvailable checks.
		IflPropertyHelper.createUpdateDeleteProperty("Splitter", "activityType", obj);
		ProcessorsPropertyUtil.updateValue(obj, "activityName", EDI_SPLITTER);
		ProcessorsPropertyUtil.updateValue(obj, "splitType", "EDISplitter");
		// Parallel processing starts off. The remaining lines set one default for each EDIFACT and
		// X12 option, so both blocks are filled whatever format the messages use.
		ProcessorsPropertyUtil.updateValue(obj, "parallelProcessing", "false");
		ProcessorsPropertyUtil.updateValue(obj, "edifactSourceEncoding", "UTF-8");
		ProcessorsPropertyUtil.updateValue(obj, "edifactValidateMessage", "false");
		ProcessorsPropertyUtil.updateValue(obj, "edifactValidate", "envelopAndMessage");
		ProcessorsPropertyUtil.updateValue(obj, "edifactEdiSchemaSource", "IntegrationProject");
		ProcessorsPropertyUtil.updateValue(obj, "edifactTransactionMode", "interchange");
		ProcessorsPropertyUtil.updateValue(obj, "edifactCreateAck", "notRequired");
		ProcessorsPropertyUtil.updateValue(obj, "edifactInterchangeNumberFrom", "useFromEDIMessage");
		ProcessorsPropertyUtil.updateValue(obj, "edifactContrlVersion", "defaultVersion");
		ProcessorsPropertyUtil.updateValue(obj, "edifactUnaRequired", "false");
		ProcessorsPropertyUtil.updateValue(obj, "x12SourceEncoding", "UTF-8");
		ProcessorsPropertyUtil.updateValue(obj, "x12ValidateMessage", "false");
		ProcessorsPropertyUtil.updateValue(obj, "x12ValidateMessageOptions", "none");
		ProcessorsPropertyUtil.updateValue(obj, "x12EdiSchemaSource", "IntegrationProject");
		ProcessorsPropertyUtil.updateValue(obj, "x12TransactionMode", "interchange");
		ProcessorsPropertyUtil.updateValue(obj, "x12CreateAck", "notRequired");
		ProcessorsPropertyUtil.updateValue(obj, "x12InterchangeNumberFrom", "useFromEDIMessage");
		ProcessorsPropertyUtil.updateValue(obj, "x12ExcludeAk3Ak4", "false");
		hasDoneChanges = true;
	}

	@Override
	public String getVariantId() {
		// Matched as a substring against capability metadata URIs in isAvailable.
		return "ctype::FlowstepVariant/cname::EDISplitter";
	}

	@Override
	public String getComponentName() {
		return "EDI Splitter";
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {

		// The runtime profile comes from the project behind the current diagram, so the action's
		// availability can differ between projects.
		IProject project = CustomFeatureUtil
				.getProjectFromDigramTypeProvider(getDiagramBehavior().getDiagramContainer().getDiagramTypeProvider());
		String rtProfile = RuntimeProfileUtil
				.getActiveRuntimeProfileForCheck(project.getLocation().toString());
		ProductProfileManager productProfileManager = RuntimeNodeProfileFactory.getProductProfileManager();
		Set<Capability> capabilities = productProfileManager.getProfile(rtProfile).getCapabilities();

		// check if in the runtime profile current catalog activity is available
		// for that product profile
		for (Capability capability : capabilities) {
			String uri = capability.getMetadataURI();
			// The first matching capability decides; null URIs are skipped, and an empty set or no
			// match gives false.
			if (uri != null && uri.contains(getVariantId())) {
				return (CustomFeatureUtil.isSplitterTypeValidForContext(context, "EDISplitter"));
			}
		}
		return false;
	}

	@Override
	public String getName() {
		return Messages.SwitchToEdiSplitter;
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
