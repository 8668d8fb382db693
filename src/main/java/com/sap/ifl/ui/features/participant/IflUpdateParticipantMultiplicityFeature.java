/*
 * Keeps a participant's multiplicity marker in line with its BPMN participantMultiplicity.
 * updateNeeded compares the container's recorded multiplicity property with whether the
 * participant has a multiplicity. update deletes every child tagged multiplicity.marker, draws a
 * new marker through ParticipantDecorationUtil when a multiplicity is set, and then records the
 * new state. The same marker property is read by the layout feature to place the marker.
 */
package com.sap.ifl.ui.features.participant;

import org.eclipse.bpmn2.Participant;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IReason;
import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.features.impl.AbstractUpdateFeature;
import org.eclipse.graphiti.features.impl.Reason;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.services.IPeService;

/**
 * Shows or removes the multiplicity marker of a participant when its multiplicity was set or
 * removed. The shape's "multiplicity" property records whether the marker is drawn.
 */
public class IflUpdateParticipantMultiplicityFeature extends AbstractUpdateFeature {

	private static final String MULTIPLICITY = "multiplicity"; //$NON-NLS-1$
	private static final String MARKER = "multiplicity.marker"; //$NON-NLS-1$

	public IflUpdateParticipantMultiplicityFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public boolean canUpdate(IUpdateContext context) {
		// updateNeeded and update both cast to ContainerShape and Participant, so only such shapes
		// are accepted.
		return context.getPictogramElement() instanceof ContainerShape
				&& getBusinessObjectForPictogramElement(context.getPictogramElement()) instanceof Participant;
	}

	@Override
	public IReason updateNeeded(IUpdateContext context) {
		Participant participant = (Participant) getBusinessObjectForPictogramElement(context.getPictogramElement());
		// A missing property parses as false, so a shape never updated counts as drawn without a
		// marker; a participant with a multiplicity and no property therefore needs an update.
		String drawn = Graphiti.getPeService().getPropertyValue(context.getPictogramElement(), MULTIPLICITY);
		return Boolean.parseBoolean(drawn) != (participant.getParticipantMultiplicity() != null)
				? Reason.createTrueReason("Multiplicity changed") : Reason.createFalseReason(); //$NON-NLS-1$
	}

	@Override
	public boolean update(IUpdateContext context) {
		ContainerShape containerShape = (ContainerShape) context.getPictogramElement();
		Participant participant = (Participant) getBusinessObjectForPictogramElement(containerShape);
		IPeService peService = Graphiti.getPeService();
		// Iterates over a copy, because deleting a child removes it from the children list being
		// walked.
		for (Shape child : containerShape.getChildren().toArray(new Shape[0])) {
			// All markers are removed first, so repeated updates never stack duplicate markers.
			if (Boolean.parseBoolean(peService.getPropertyValue(child, MARKER))) {
				peService.deletePictogramElement(child);
			}
		}
		boolean multiple = participant.getParticipantMultiplicity() != null;
		if (multiple) {
			ParticipantDecorationUtil.decorateEndpointForMultiplicity(peService, Graphiti.getGaService(), containerShape,
					getDiagram());
		}
		// Recording the state makes the next updateNeeded return false until the multiplicity is
		// set or removed again.
		peService.setPropertyValue(containerShape, MULTIPLICITY, Boolean.toString(multiple));
		// Reports a change on every call, even when no marker was removed or drawn.
		return true;
	}
}
