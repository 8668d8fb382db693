/*
 * Supplies the participant layout and update features. Layout goes to IflLayoutParticipantFeature,
 * and updates run through a MultiUpdateFeature that combines the participant, multiplicity and
 * container-label update features; subclasses such as IntegrationProcessFeatureContainer inherit
 * both.
 */
package com.sap.ifl.ui.features.participant;

import org.eclipse.bpmn2.modeler.core.features.MultiUpdateFeature;
import org.eclipse.bpmn2.modeler.core.features.containers.UpdateContainerLabelFeature;
import org.eclipse.bpmn2.modeler.ui.features.participant.ParticipantFeatureContainer;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.ILayoutFeature;
import org.eclipse.graphiti.features.IUpdateFeature;

public class IflParticipantFeatureContainer extends ParticipantFeatureContainer {
	
	@Override
	public ILayoutFeature getLayoutFeature(IFeatureProvider fp) {
		return new IflLayoutParticipantFeature(fp);
	}
	@Override
	public IUpdateFeature getUpdateFeature(IFeatureProvider fp) {
		
		// A new composite is built on every call, and the three features are registered in this
		// order.
		MultiUpdateFeature multiUpdate = new MultiUpdateFeature(fp);
		multiUpdate.addFeature(new IflUpdateParticipantFeature(fp));
		multiUpdate.addFeature(new IflUpdateParticipantMultiplicityFeature(fp));
		multiUpdate.addFeature(new UpdateContainerLabelFeature(fp));
		return multiUpdate;
	}
	
}
