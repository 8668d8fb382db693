// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.containers.participant.UpdateParticipantFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features.containers.participant;

import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.di.BPMNShape;
import org.eclipse.bpmn2.modeler.core.di.DIUtils;
import org.eclipse.dd.dc.Bounds;
import org.eclipse.graphiti.datatypes.ILocation;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IReason;
import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.features.impl.AbstractUpdateFeature;
import org.eclipse.graphiti.features.impl.Reason;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;

/** Brings a pool's DI bounds (and those of the shapes and flows inside it) in line with its shape. */
public class UpdateParticipantFeature extends AbstractUpdateFeature {

	public UpdateParticipantFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public boolean canUpdate(IUpdateContext context) {
		return context.getPictogramElement() instanceof Shape && getBusinessObjectForPictogramElement(context.getPictogramElement()) instanceof Participant;
	}

	@Override
	public IReason updateNeeded(IUpdateContext context) {
		PictogramElement pe = context.getPictogramElement();
		GraphicsAlgorithm ga = pe.getGraphicsAlgorithm();
		if (!(DIUtils.getDIElement(pe) instanceof BPMNShape shape) || shape.getBounds() == null || ga == null)
			return Reason.createFalseReason();
		Bounds b = shape.getBounds();
		ILocation loc = Graphiti.getPeService().getLocationRelativeToDiagram((Shape) pe);
		return new Reason(b.getX() != loc.getX() || b.getY() != loc.getY() || b.getWidth() != ga.getWidth() || b.getHeight() != ga.getHeight(),
				"DI bounds differ from the shape");
	}

	@Override
	public boolean update(IUpdateContext context) {
		DIUtils.updateDI(context.getPictogramElement());
		return true;
	}
}
