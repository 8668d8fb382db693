/*
 * Runs the inherited participant update, then restyles the participant's container rectangle to a
 * solid, one-unit, fully opaque outline. As a result, a pool drawn by IflAddParticipantFeature
 * with line width 2 and 0.25 transparency takes on this look once it is updated.
 */
package com.sap.ifl.ui.features.participant;

import org.eclipse.bpmn2.modeler.core.features.containers.participant.UpdateParticipantFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.mm.algorithms.styles.LineStyle;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;

public class IflUpdateParticipantFeature extends UpdateParticipantFeature {

	public IflUpdateParticipantFeature(IFeatureProvider fp) {
		super(fp);
	}
	
	@Override
	public boolean update(IUpdateContext context) {
		boolean updated = super.update(context);
		// The restyle is skipped unless the element is a ContainerShape with a graphics algorithm,
		// and the returned flag is always the superclass result.
		if(null != context.getPictogramElement() && context.getPictogramElement() instanceof  ContainerShape 
				&& null != context.getPictogramElement().getGraphicsAlgorithm()) {
			context.getPictogramElement().getGraphicsAlgorithm().setLineStyle(LineStyle.SOLID);
			context.getPictogramElement().getGraphicsAlgorithm().setLineWidth(1);
			context.getPictogramElement().getGraphicsAlgorithm().setTransparency(0.0);
		}
		
		return updated;
	}

}
