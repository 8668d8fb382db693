// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.features.participant.ParticipantFeatureContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.features.participant;

import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.modeler.core.di.DIUtils;
import org.eclipse.bpmn2.modeler.core.features.BaseElementFeatureContainer;
import org.eclipse.bpmn2.modeler.core.features.IShapeFeatureContainer;
import org.eclipse.bpmn2.modeler.core.features.MultiUpdateFeature;
import org.eclipse.bpmn2.modeler.core.features.containers.UpdateContainerLabelFeature;
import org.eclipse.bpmn2.modeler.core.features.containers.participant.AddParticipantFeature;
import org.eclipse.bpmn2.modeler.core.features.containers.participant.UpdateParticipantFeature;
import org.eclipse.bpmn2.modeler.core.model.Bpmn2ModelerFactory;
import org.eclipse.bpmn2.modeler.core.model.ModelHandler;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IMoveShapeFeature;
import org.eclipse.graphiti.features.IUpdateFeature;
import org.eclipse.graphiti.features.context.ICreateContext;
import org.eclipse.graphiti.features.context.IMoveShapeContext;
import org.eclipse.graphiti.features.impl.AbstractCreateFeature;
import org.eclipse.graphiti.features.impl.DefaultMoveShapeFeature;
import org.eclipse.graphiti.mm.pictograms.Diagram;

/** Participants: pools on the diagram, each with a process of its own. */
public class ParticipantFeatureContainer extends BaseElementFeatureContainer implements IShapeFeatureContainer {

	public ParticipantFeatureContainer() {
		super(Participant.class);
	}

	@Override
	public IAddFeature getAddFeature(IFeatureProvider fp) {
		return new AddParticipantFeature(fp);
	}

	@Override
	public IUpdateFeature getUpdateFeature(IFeatureProvider fp) {
		MultiUpdateFeature multiUpdate = new MultiUpdateFeature(fp);
		multiUpdate.addFeature(new UpdateParticipantFeature(fp));
		multiUpdate.addFeature(new UpdateContainerLabelFeature(fp));
		return multiUpdate;
	}

	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp) {
		return new AbstractCreateFeature(fp, "Pool", "Creates a participant with its own process") {
			@Override
			public boolean canCreate(ICreateContext context) {
				return context.getTargetContainer() instanceof Diagram;
			}

			@Override
			public Object[] create(ICreateContext context) {
				ModelHandler handler = ModelHandler.getInstance(getDiagram());
				Participant participant = Bpmn2ModelerFactory.create(handler.getResource(), Participant.class);
				participant.setName("Pool");
				handler.getCollaboration().getParticipants().add(participant);
				participant.setProcessRef(handler.addRootElement(Bpmn2ModelerFactory.create(handler.getResource(), org.eclipse.bpmn2.Process.class)));
				addGraphicalRepresentation(context, participant);
				return new Object[] { participant };
			}
		};
	}

	/** Pools stay on the diagram; moving one moves the DI of everything inside it. */
	@Override
	public IMoveShapeFeature getMoveFeature(IFeatureProvider fp) {
		return new DefaultMoveShapeFeature(fp) {
			@Override
			public boolean canMoveShape(IMoveShapeContext context) {
				return super.canMoveShape(context) && context.getTargetContainer() instanceof Diagram;
			}

			@Override
			protected void postMoveShape(IMoveShapeContext context) {
				DIUtils.updateDI(context.getShape());
			}
		};
	}
}
