/*
 * Turns the selected flow step into an XML-to-EDI converter in place, and offers the switch only
 * where the runtime profile supports it. execute clears the old properties, writes the activity
 * type, settles the name, stores encoding, schema-source, separator and direction defaults, then
 * records the latest component version from the active profile. isAvailable walks the profile's
 * capabilities looking for this converter's variant id before asking CustomFeatureUtil.
 * getVariantId is the single source of that id for both paths.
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

/**
 * Custom feature to switch to xml to edi converter
 *
 */
public class SwitchToXmltoEDIConverterFeature extends AbstractCustomFeature {

	/** The has done changes. */
	private boolean hasDoneChanges;

	/**
	 * Instantiates a new switch to xmlto edi converter feature.
	 *
	 * @param fp
	 *            the fp
	 */
	public SwitchToXmltoEDIConverterFeature(IFeatureProvider fp) {
		// Only passes the feature provider to AbstractCustomFeature; the class keeps no other
		// state besides the change flag.
		super(fp);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.graphiti.features.custom.AbstractCustomFeature#execute(org.eclipse.graphiti.features.context.ICustomContext)
	 */
	@Override
	public void execute(final ICustomContext context) {
		// Get Element Type
		String elementType = Util.getElementType(context);

		// Only the type is checked here, and the first selected shape is the one switched.
		if (elementType != null && !"XMLtoEDIConverter".equals(elementType)) {
			BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement(context.getPictogramElements()[0]);
			// removing the existing properties
			SwitchToUtil.clearExistingProperties(baseElement);
			// adding the relavant props for new converter
			IflPropertyHelper.createUpdateDeleteProperty("XMLtoEDIConverter", "activityType",
					baseElement);
			String name = IflPropertyHelper.getNameforSelectedObject(baseElement);
			// A name SwitchToUtil counts as a converter default becomes XML to EDI Converter; a
			// name the user chose is kept.
			if (!name.equals("XML to EDI Converter")
					&& SwitchToUtil.isConverterDefaultName(name)) {
				name = "XML to EDI Converter";
			}

			ProcessorsPropertyUtil.updateName((FlowElement) baseElement, name);
			// Unlike the JSON and CSV switches, the name goes into the activityName property here.
			ProcessorsPropertyUtil.updateValue(baseElement, "activityName", name);
			// EDIFACT and X12 each get their own copy of every default, so the two formats start
			// with matching encoding, schema source and custom-separator settings.
			ProcessorsPropertyUtil.updateValue(baseElement, "edifactSourceEncoding",
					"ISO-8859-1");
			ProcessorsPropertyUtil.updateValue(baseElement, "x12SourceEncoding",
					"ISO-8859-1");
			ProcessorsPropertyUtil.updateValue(baseElement, "edifactEdiSchemaSource",
					"IntegrationProject");
			ProcessorsPropertyUtil.updateValue(baseElement, "x12EdiSchemaSource",
					"IntegrationProject");
			// Custom separators start off; the separator values below are still stored, verbatim
			// in their #x form.
			ProcessorsPropertyUtil.updateValue(baseElement, "edifactUseCustomSeparator",
					"false");
			ProcessorsPropertyUtil.updateValue(baseElement, "x12UseCustomSeparator",
					"false");
			ProcessorsPropertyUtil.updateValue(baseElement, "edifactSegmentTerminator",
					"#x27");
			ProcessorsPropertyUtil.updateValue(baseElement, "edifactDataElementSeparator",
					"#x2b");
			ProcessorsPropertyUtil.updateValue(baseElement, "edifactCompositeSeparator",
					"#x3a");
			ProcessorsPropertyUtil.updateValue(baseElement, "edifactEscapeCharacter",
					"#x3f");
			ProcessorsPropertyUtil.updateValue(baseElement, "x12SegmentTerminator",
					"#x7e");
			ProcessorsPropertyUtil.updateValue(baseElement, "x12DataElementSeparator",
					"#x2a");
			ProcessorsPropertyUtil.updateValue(baseElement, "x12CompositeSeparator",
					"#x3a");
			ProcessorsPropertyUtil.updateValue(baseElement, "x12RepetitionSeparator",
					"#x5e");
			// Sets the conversion default for xml_edi_converter; the value is stored as given.
			ProcessorsPropertyUtil.updateValue(baseElement, "xml_edi_converter", "Edifact_Xml");

			// The project's file-system location is the key used to find the active runtime
			// profile.
			IProject project = CustomFeatureUtil
					.getProjectFromDigramTypeProvider(getDiagramBehavior().getDiagramContainer().getDiagramTypeProvider());

			String profileID = RuntimeProfileUtil
					.getActiveRuntimeProfileForCheck(project.getLocation().toString());
			// Update the component version with the latest version of this component.
			ProductProfileManager profileManager = RuntimeNodeProfileFactory.getProductProfileManager();
			// Uses the same id that isAvailable searches for, so the version lookup and the
			// availability check refer to one component.
			String componentId = getVariantId();
			String latestVersion = profileManager.getLatestVersionOfComponent(profileID, componentId);
			// componentVersion is written only when the profile returns a version; on null the
			// existing value is left untouched.
			if (latestVersion != null)
				ProcessorsPropertyUtil.updateValue(baseElement, "componentVersion",
						Version.createVersionWithoutMicro(latestVersion));

			// Runs after all property writes so the refreshed selection and updated shape show the
			// new type.
			CustomFeatureUtil.refreshSelection(context, getFeatureProvider(), getDiagramBehavior(), getDiagram());
			getFeatureProvider().updateIfPossible(new UpdateContext(context.getPictogramElements()[0]));
			hasDoneChanges = true;
		}
	}

	@Override
	public boolean canExecute(final ICustomContext context) {
		// Availability is recomputed on every call, including the profile and capability lookup in
		// isAvailable.
		return isAvailable(context);
	}

	/*
	 * returns actual variant id
	 */
	public String getVariantId() {
		// Returned for both the capability search in isAvailable and the version lookup in
		// execute.
		return "ctype::FlowstepVariant/cname::XMLtoEDIConverter";
	}

	/* (non-Javadoc)
	 * @see org.eclipse.graphiti.features.custom.AbstractCustomFeature#isAvailable(org.eclipse.graphiti.features.context.IContext)
	 */
	@Override
	public boolean isAvailable(IContext context) {
		// The result is true only when both the profile capability search and CustomFeatureUtil
		// agree.
		boolean valid;
		
		IProject project = CustomFeatureUtil
				.getProjectFromDigramTypeProvider(getDiagramBehavior().getDiagramContainer().getDiagramTypeProvider());

		String profileID = RuntimeProfileUtil
				.getActiveRuntimeProfileForCheck(project.getLocation().toString());

		ProductProfileManager manager = RuntimeNodeProfileFactory.getProductProfileManager();
		// The profile is looked up from the project location in the same way execute does it.
		Set<Capability> spec = manager.getProfile(profileID).getCapabilities();
		valid = false;
		// only offered when the active runtime profile supports this variant
		for (Capability capability : spec) {
			// A plain substring match: any capability whose metadata URI contains
			// ctype::FlowstepVariant/cname::XMLtoEDIConverter anywhere counts, and capabilities
			// with a null URI are skipped. The loop stops at the first match.
			if (capability.getMetadataURI() != null && capability.getMetadataURI().contains(getVariantId())) {
				valid = true;
				break;
			}
		}
		// CustomFeatureUtil is consulted only after a matching capability is found; with no match
		// the result stays false.
		if (valid)
			valid = CustomFeatureUtil.isAvailableForXMLToEDIConverter(context);
		
		return valid;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.graphiti.features.custom.ICustomFeature#getName()
	 */
	@Override
	public String getName() {
		return Messages.SwitchToXML2EDIConverter_0;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.graphiti.features.custom.AbstractCustomFeature#hasDoneChanges()
	 */
	@Override
	public boolean hasDoneChanges() {
		return hasDoneChanges;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.graphiti.features.custom.ICustomFeature#getImageId()
	 */
	@Override
	public String getImageId() {
		return null;
	}

}
