/*
 * Converts a selected flow step into an EDI validator and offers that action only under certain
 * runtime profiles. isAvailable reads the active runtime profile of the diagram's project and, for
 * a profile ending in hcioem or equal to ifl, defers to CustomFeatureUtil; canExecute reuses that
 * check. execute clears the step's old properties, sets the new activity type and name, looks up
 * the latest component version for that profile, writes the validator defaults, and then refreshes
 * the selection and updates the shape.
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
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.core.resources.IProject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class SwitchToEDIValidator extends AbstractCustomFeature {
	private boolean hasDoneChanges;

	public SwitchToEDIValidator(IFeatureProvider fp) {
		super(fp);
	}

	public void execute(ICustomContext iCustomContext) {
		String elementName = Util.getElementType(iCustomContext);
		// Nothing happens for an unknown element type or one that already is a validator, and
		// hasDoneChanges stays unchanged in both cases.
		if (elementName == null || "EDIValidator".equals(elementName)) {
			return;
		}
		PictogramElement pictogramElement = iCustomContext.getPictogramElements()[0];
		BaseElement obj = IflPropertyHelper.getSelectedBaseElement(pictogramElement);
		SwitchToUtil.clearExistingProperties(obj);
		IflPropertyHelper.createUpdateDeleteProperty("EDIValidator", "activityType", obj);

		String name = IflPropertyHelper.getNameforSelectedObject(obj);
		// A custom name is kept; only a name that SwitchToUtil reports as a converter default is
		// replaced by EDI Validator, and a step already called EDI Validator keeps that name.
		if (!name.equals("EDI Validator") && SwitchToUtil.isConverterDefaultName(name)) {
			name = "EDI Validator";
		}

		// The cast requires the selected element to be a BPMN FlowElement; the same name also goes
		// into the activityName property below, so the two match.
		ProcessorsPropertyUtil.updateName((FlowElement) obj, name);

		IProject project = CustomFeatureUtil
				.getProjectFromDigramTypeProvider(getDiagramBehavior().getDiagramContainer().getDiagramTypeProvider());
		String rtProfile = RuntimeProfileUtil
				.getActiveRuntimeProfileForCheck(project.getLocation().toString());
		ProductProfileManager productProfileManager = RuntimeNodeProfileFactory.getProductProfileManager();

		String variant = "ctype::FlowstepVariant/cname::EDIValidator";
		String compVersion = productProfileManager.getLatestVersionOfComponent(rtProfile, variant);

		// The componentVersion property is written only when the profile manager reports a version
		// for this variant; otherwise it is not set here.
		if (compVersion != null) {
			ProcessorsPropertyUtil.updateValue(obj, "componentVersion",
					Version.createVersionWithoutMicro(compVersion));
		}

		ProcessorsPropertyUtil.updateValue(obj, "activityName", name);
		ProcessorsPropertyUtil.updateValue(obj, "sourceEncoding", "ISO-8859-1");
		ProcessorsPropertyUtil.updateValue(obj, "validateMessage", "basic");
		ProcessorsPropertyUtil.updateValue(obj, "ediSchemaSource", "IntegrationProject");
		ProcessorsPropertyUtil.updateValue(obj, "edi_validator", "Edifact_Xml");
		ProcessorsPropertyUtil.updateValue(obj, "preventException", "false");

		CustomFeatureUtil.refreshSelection(iCustomContext, getFeatureProvider(), getDiagramBehavior(), getDiagram());
		getFeatureProvider().updateIfPossible(new UpdateContext(iCustomContext.getPictogramElements()[0]));
		hasDoneChanges = true;
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {
		IProject project = CustomFeatureUtil
				.getProjectFromDigramTypeProvider(getDiagramBehavior().getDiagramContainer().getDiagramTypeProvider());
		String rtProfile = RuntimeProfileUtil
				.getActiveRuntimeProfileForCheck(project.getLocation().toString());
		System.out.println(rtProfile);
		// A null profile fails both tests, because the endsWith call is guarded and equals on the
		// literal returns false for null.
		if ((rtProfile != null && rtProfile.endsWith("hcioem")) || "ifl".equals(rtProfile)) {
			return (CustomFeatureUtil.isAvailableForEDIValidator(context));
		}
		return false;
	}

	@Override
	public String getName() {
		return Messages.SwitchToEDIValidator;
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
