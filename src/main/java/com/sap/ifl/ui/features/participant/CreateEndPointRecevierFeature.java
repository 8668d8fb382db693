/*
 * Creates a receiver endpoint in the BPMN model when the tool is used on the diagram itself. The
 * new participant is tagged with the ENDPOINT_RECEVIER type attribute, placed in the definitions'
 * collaboration, given an ID and then drawn. The type tag is what
 * EndPointRecevierFeatureContainer.canApplyTo checks when choosing the features for this element.
 */
package com.sap.ifl.ui.features.participant;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.TypeType;
import com.sap.ifl.ui.features.Messages;

import org.eclipse.bpmn2.Bpmn2Factory;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.RootElement;
import org.eclipse.bpmn2.modeler.core.model.ModelHandler;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.bpmn2.modeler.ui.ImageProvider;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.EStructuralFeatureImpl;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.features.impl.AbstractCreateFeature;
import org.eclipse.graphiti.mm.pictograms.Diagram;

public class CreateEndPointRecevierFeature extends AbstractCreateFeature {

	public CreateEndPointRecevierFeature(IFeatureProvider fp) {
		// set name and description of the creation feature
		super(fp, "Receiver", "Create a new Enpoint Point");
	}

	@Override
	public boolean canCreate(ICreateContext context) {
		// Only the diagram root is an allowed target, so a receiver cannot be created inside
		// another shape.
		return context.getTargetContainer() instanceof Diagram;
	}

	@Override
	public Object[] create(ICreateContext context) {
		Participant endPoint = null;
		endPoint = Bpmn2Factory.eINSTANCE.createParticipant();
		endPoint.setName("Receiver");
		// The type is stored as an extension attribute in the participant's anyAttribute feature
		// map, not as a BPMN field.
		FeatureMap.Entry extensionAttributeEntry = new EStructuralFeatureImpl.SimpleFeatureMapEntry(
				(EStructuralFeature.Internal) IflPackage.Literals.DOCUMENT_ROOT__TYPE, TypeType.ENDPOINT_RECEVIER);
		endPoint.getAnyAttribute().add(extensionAttributeEntry);
		// Only the first Collaboration among the root elements receives the participant; with
		// none, the participant is not added to the definitions.
		for (RootElement rootElement : ModelHandler.getInstance(getDiagram()).getDefinitions().getRootElements()) {
			if (rootElement instanceof Collaboration) {
				((Collaboration) rootElement).getParticipants().add(endPoint);
				break;
			}
		}
		ModelUtil.setID(endPoint);
		// Drawing goes through whichever add feature the provider chooses for this participant,
		// which the type tag set above makes the endpoint add feature.
		addGraphicalRepresentation(context, endPoint);
		return new Object[] { endPoint };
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
		return Messages.CreateEndPointRecevierFeature_0;
	}
}
