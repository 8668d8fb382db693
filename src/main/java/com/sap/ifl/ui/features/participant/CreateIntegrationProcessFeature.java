/*
 * Creates an integration process. A participant tagged with the INTEGRATION_PROCESS type attribute
 * is added to the first collaboration and paired with a new BPMN Process, which is stored among
 * the definitions' root elements. The participant is then drawn on the diagram and named. Before
 * the process is linked, setDefaultExtProperties looks up the active runtime profile of the
 * diagram's project. When that profile gives a non-default version of the IntegrationProcess
 * component, it writes that version and its default transaction settings onto the process as
 * extension attributes.
 */
package com.sap.ifl.ui.features.participant;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.TypeType;
import com.sap.ifl.ui.features.Messages;
import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.cmd.util.CMDUtil;
import com.sap.it.cmd.util.Version;
import com.sap.it.ifl.core.checks.RuntimeProfileUtil;
import com.sap.it.rtprofile.RuntimeNodeProfileFactory;

import org.eclipse.bpmn2.Bpmn2Factory;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.RootElement;
import org.eclipse.bpmn2.modeler.core.model.Bpmn2ModelerFactory;
import org.eclipse.bpmn2.modeler.core.model.ModelHandler;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.bpmn2.modeler.ui.ImageProvider;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.EStructuralFeatureImpl;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.features.impl.AbstractCreateFeature;
import org.eclipse.graphiti.mm.pictograms.Diagram;

public class CreateIntegrationProcessFeature extends AbstractCreateFeature {

	public CreateIntegrationProcessFeature(IFeatureProvider fp) {
		// set name and description of the creation feature
		super(fp, "Integration Process", "Create a new Integration Process");
	}

	@Override
	public boolean canCreate(ICreateContext context) {
		return context.getTargetContainer() instanceof Diagram;
	}

	@Override
	public Object[] create(ICreateContext context) {
		Participant participant = null;

		participant = Bpmn2Factory.eINSTANCE.createParticipant();
		// Unlike the endpoint features, the ID is set before the participant is placed in the
		// collaboration.
		ModelUtil.setID(participant);
		FeatureMap.Entry extensionAttributeEntry = new EStructuralFeatureImpl.SimpleFeatureMapEntry(
				(EStructuralFeature.Internal) IflPackage.Literals.DOCUMENT_ROOT__TYPE, TypeType.INTEGRATION_PROCESS);
		participant.getAnyAttribute().add(extensionAttributeEntry);
		Collaboration collaboration = null;
		// Only the first Collaboration found receives the participant.
		for (RootElement r : ModelHandler.getInstance(getDiagram()).getDefinitions().getRootElements()) {
			if (r instanceof Collaboration) {
				collaboration = (Collaboration) r;
				collaboration.getParticipants().add(participant);
				break;
			}
		}
		// A participant just built by the factory has no process reference yet, so a new process
		// is made here for each integration process.
		if (participant.getProcessRef() == null) {
			// The process is created in the participant's resource, which the participant belongs
			// to only once it has been added to the collaboration above.
			org.eclipse.bpmn2.Process process = Bpmn2ModelerFactory
					.create(participant.eResource(), org.eclipse.bpmn2.Process.class);
			setDefaultExtProperties(process, "IntegrationProcess");
			participant.setProcessRef(process);
			// Adding the process to the definitions' root elements keeps it in the model next to
			// the collaboration whose participant refers to it.
			ModelHandler.getInstance(getDiagram()).getDefinitions().getRootElements().add(process);
		}
		addGraphicalRepresentation(context, participant);
		// The name is set only after the shape has been added.
		participant.setName("Integration Process");
		return new Object[] { participant };
	}

	/**
	 * Set the default extension properties of the process for the latest
	 * version of the component in the active runtime profile
	 */
	protected void setDefaultExtProperties(org.eclipse.bpmn2.Process process, final String componentName) {
		// The project comes from the diagram's type provider, and its file-system location picks
		// the active runtime profile.
		IProject project = CustomFeatureUtil.getProjectFromDigramTypeProvider(
				getDiagramBehavior().getDiagramContainer().getDiagramTypeProvider());
		String profileID = RuntimeProfileUtil.getActiveRuntimeProfileForCheck(project.getLocation().toString());
		// The component URI is built without a version so that the profile manager can report the
		// latest IntegrationProcess version for that profile.
		String componentId = CMDUtil.getURI(CMDUtil.VariantType.FlowElementVariant.toString(), componentName, null,
				null, null, null);

		String version = RuntimeNodeProfileFactory.getProductProfileManager()
				.getLatestVersionOfComponent(profileID, componentId);

		// When the profile yields only the default version, nothing is written and the process
		// gets no defaults here.
		if (!Version.isDefaultVersion(version)) {
			// The versioned URI is used both to look up the attribute defaults and as the stored
			// cmdVariantUri, so all four values refer to the same component version.
			String componentIDWithVersion = CMDUtil.getURI(CMDUtil.VariantType.FlowElementVariant.toString(),
					componentName, null, null, null, version);

			// componentVersion is stored with the micro part removed by
			// Version.createVersionWithoutMicro.
			IflPropertyHelper.updateDefaultExtensionAttribute(process, "componentVersion",
					Version.createVersionWithoutMicro(version));

			IflPropertyHelper.updateDefaultExtensionAttribute(process, "transactionalHandling",
					Util.getDefaultValueForAttribute("transactionalHandling", componentIDWithVersion));

			IflPropertyHelper.updateDefaultExtensionAttribute(process, "transactionTimeout",
					Util.getDefaultValueForAttribute("transactionTimeout", componentIDWithVersion));
			
			IflPropertyHelper.updateDefaultExtensionAttribute(process, "cmdVariantUri", componentIDWithVersion);
		}
	}
	
	@Override
	public String getCreateImageId() {
		return ImageProvider.IMG_16_PARTICIPANT;
	}

	@Override
	public String getCreateLargeImageId() {
		return getCreateImageId();
	}

	@Override
	public String getCreateDescription() {
		return Messages.CreateIntegrationProcessFeature_0;
	}

}
