/*
 * Converts a selected flow step into an EDI to XML converter and offers the action only when the
 * active runtime profile lists that component as a capability. isAvailable scans the profile's
 * capabilities for a metadata URI containing getVariantId and, on a match, defers to
 * CustomFeatureUtil; canExecute reuses it. execute skips untyped steps and steps that already are
 * converters. Otherwise it clears old properties, sets the activity type, resolves the name and
 * latest component version, and writes EDIFACT and X12 defaults. It then refreshes the selection
 * and updates the shape, setting hasDoneChanges last.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.it.core.ifl.common.util.Version;
import com.sap.it.ifl.core.checks.RuntimeProfileUtil;
import com.sap.it.product.profile.api.ProductProfileManager;
import com.sap.it.rtprofile.RuntimeNodeProfileFactory;
import com.sap.it.rtprofile.api.metadata.Capability;

import java.util.Set;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.core.resources.IProject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class SwitchToEDItoXMLConverterFeature extends AbstractCustomFeature {

	private boolean hasDoneChanges;

	public SwitchToEDItoXMLConverterFeature(IFeatureProvider fp) {
		super(fp);
	}

	public void execute(ICustomContext iCustomContext) {
		String elementName = Util.getElementType(iCustomContext);
		// The early return leaves both the element and hasDoneChanges untouched.
		if (elementName == null || "EDItoXMLConverter".equals(elementName)) {
			return;
		}
		PictogramElement pictogramElement = iCustomContext.getPictogramElements()[0];
		BaseElement obj = IflPropertyHelper.getSelectedBaseElement(pictogramElement);
		SwitchToUtil.clearExistingProperties(obj);

		IflPropertyHelper.createUpdateDeleteProperty("EDItoXMLConverter", "activityType", obj);

		String name = IflPropertyHelper.getNameforSelectedObject(obj);
		// A custom name is kept; only a name that SwitchToUtil reports as a converter default is
		// swapped for EDI to XML Converter, and that exact name is left as it is.
		if (!name.equals("EDI to XML Converter") && SwitchToUtil.isConverterDefaultName(name)) {
			name = "EDI to XML Converter";
		}
		IProject project = CustomFeatureUtil
				.getProjectFromDigramTypeProvider(getDiagramBehavior().getDiagramContainer().getDiagramTypeProvider());
		String rtProfile = RuntimeProfileUtil
				.getActiveRuntimeProfileForCheck(project.getLocation().toString());
		ProductProfileManager productProfileManager = RuntimeNodeProfileFactory.getProductProfileManager();

		// Uses the same variant string that isAvailable matches against, so the version lookup and
		// the availability check refer to one component.
		String compVersion = productProfileManager.getLatestVersionOfComponent(rtProfile, getVariantId());

		ProcessorsPropertyUtil.updateName((FlowElement) obj, name);
		ProcessorsPropertyUtil.updateValue(obj, "activityName", name);
		// Encoding and schema-source defaults are written for both EDIFACT and X12, independent of
		// the edi_xml_converter choice set below.
		ProcessorsPropertyUtil.updateValue(obj, "edifactSourceEncoding", "ISO-8859-1");
		ProcessorsPropertyUtil.updateValue(obj, "x12SourceEncoding", "ISO-8859-1");
		ProcessorsPropertyUtil.updateValue(obj, "edifactEdiSchemaSource", "IntegrationProject");
		ProcessorsPropertyUtil.updateValue(obj, "x12EdiSchemaSource", "IntegrationProject");
		ProcessorsPropertyUtil.updateValue(obj, "edi_xml_converter", "Edifact_Xml");
		if (compVersion != null) {
			ProcessorsPropertyUtil.updateValue(obj, "componentVersion",
					Version.createVersionWithoutMicro(compVersion));
		}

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
		ProductProfileManager productProfileManager = RuntimeNodeProfileFactory.getProductProfileManager();
		Set<Capability> capabilities = productProfileManager.getProfile(rtProfile).getCapabilities();

		// check if in the runtime profile current catalog activity is available
		// for that product profile
		for (Capability capability : capabilities) {
			String uri = capability.getMetadataURI();
			// The first capability whose URI contains the variant id decides the result; null URIs
			// are skipped, and an empty capability set or no match returns false.
			if (uri != null && uri.contains(getVariantId())) {
				return (CustomFeatureUtil.isAvailableForEDIToXmlConverter(context));
			}
		}
		return false;
	}

	/**
	 * Shared by execute for the version lookup and by isAvailable for the capability match, so
	 * both use one identifier.
	 */
	public String getVariantId() {
		return "ctype::FlowstepVariant/cname::EDItoXMLConverter";
	}

	@Override
	public String getName() {
		return Messages.SwitchToEDI2XMLConverter_0;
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
