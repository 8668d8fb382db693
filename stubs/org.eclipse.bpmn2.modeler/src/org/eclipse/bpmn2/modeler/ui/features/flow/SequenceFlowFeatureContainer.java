// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.features.flow.SequenceFlowFeatureContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.features.flow;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.FlowNode;
import org.eclipse.bpmn2.Gateway;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.bpmn2.StartEvent;
import org.eclipse.bpmn2.modeler.core.features.BaseElementFeatureContainer;
import org.eclipse.bpmn2.modeler.core.features.IConnectionFeatureContainer;
import org.eclipse.bpmn2.modeler.core.features.MultiUpdateFeature;
import org.eclipse.bpmn2.modeler.core.features.flow.AbstractAddFlowFeature;
import org.eclipse.bpmn2.modeler.core.features.flow.AbstractCreateFlowFeature;
import org.eclipse.bpmn2.modeler.core.features.flow.AbstractReconnectFlowFeature;
import org.eclipse.bpmn2.modeler.core.features.label.UpdateLabelFeature;
import org.eclipse.bpmn2.modeler.core.model.ModelHandler;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IReason;
import org.eclipse.graphiti.features.IReconnectionFeature;
import org.eclipse.graphiti.features.IUpdateFeature;
import org.eclipse.graphiti.features.context.ICreateConnectionContext;
import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.features.impl.AbstractUpdateFeature;
import org.eclipse.graphiti.features.impl.Reason;
import org.eclipse.graphiti.mm.algorithms.Polyline;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.ConnectionDecorator;
import org.eclipse.graphiti.services.Graphiti;

/** Sequence flows between flow nodes of one process, with markers for default and conditional flows. */
public class SequenceFlowFeatureContainer extends BaseElementFeatureContainer implements IConnectionFeatureContainer {

	public SequenceFlowFeatureContainer() {
		super(SequenceFlow.class);
	}

	@Override
	public IAddFeature getAddFeature(IFeatureProvider fp) {
		return new AddSequenceFlowFeature(fp);
	}

	@Override
	public ICreateConnectionFeature getCreateConnectionFeature(IFeatureProvider fp) {
		return new CreateSequenceFlowFeature(fp);
	}

	@Override
	public IReconnectionFeature getReconnectionFeature(IFeatureProvider fp) {
		return new AbstractReconnectFlowFeature(fp) {
			@Override
			protected Class<? extends EObject> getSourceClass() {
				return FlowNode.class;
			}

			@Override
			protected Class<? extends EObject> getTargetClass() {
				return FlowNode.class;
			}
		};
	}

	@Override
	public IUpdateFeature getUpdateFeature(IFeatureProvider fp) {
		MultiUpdateFeature multiUpdate = new MultiUpdateFeature(fp);
		multiUpdate.addFeature(new UpdateDefaultSequenceFlowFeature(fp));
		multiUpdate.addFeature(new UpdateConditionalSequenceFlowFeature(fp));
		multiUpdate.addFeature(new UpdateLabelFeature(fp));
		return multiUpdate;
	}

	public static class AddSequenceFlowFeature extends AbstractAddFlowFeature<SequenceFlow> {

		public AddSequenceFlowFeature(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		public Class<? extends BaseElement> getBusinessObjectType() {
			return SequenceFlow.class;
		}
	}

	public static class CreateSequenceFlowFeature extends AbstractCreateFlowFeature<SequenceFlow> {

		public CreateSequenceFlowFeature(IFeatureProvider fp) {
			super(fp, "Sequence Flow", "Connects two flow nodes in sequence");
		}

		@Override
		protected Class<? extends EObject> getSourceClass() {
			return FlowNode.class;
		}

		@Override
		protected Class<? extends EObject> getTargetClass() {
			return FlowNode.class;
		}

		/** An end event ends its flow: no sequence flow leaves it. */
		@Override
		public boolean canStartConnection(ICreateConnectionContext context) {
			return super.canStartConnection(context) && !(getSourceBo(context) instanceof EndEvent);
		}

		/** Within one container, and never out of an end event or into a start event. */
		@Override
		public boolean canCreate(ICreateConnectionContext context) {
			return super.canCreate(context) && getSourceBo(context).eContainer() == getTargetBo(context).eContainer()
					&& !(getSourceBo(context) instanceof EndEvent) && !(getTargetBo(context) instanceof StartEvent);
		}

		@Override
		public SequenceFlow createBusinessObject(ICreateConnectionContext context) {
			return ModelHandler.getInstance(getDiagram()).createSequenceFlow((FlowNode) getSourceBo(context), (FlowNode) getTargetBo(context));
		}
	}

	/** Keeps a marker decorator at the start of a sequence flow in line with a condition in the model. */
	private abstract static class UpdateMarkerFeature extends AbstractUpdateFeature {

		private final String marker;

		UpdateMarkerFeature(IFeatureProvider fp, String marker) {
			super(fp);
			this.marker = marker;
		}

		protected abstract boolean isMarked(SequenceFlow flow);

		protected abstract int[] getShape();

		private ConnectionDecorator find(Connection connection) {
			for (ConnectionDecorator d : connection.getConnectionDecorators())
				if ("true".equals(Graphiti.getPeService().getPropertyValue(d, marker)))
					return d;
			return null;
		}

		@Override
		public boolean canUpdate(IUpdateContext context) {
			return context.getPictogramElement() instanceof Connection && getBusinessObjectForPictogramElement(context.getPictogramElement()) instanceof SequenceFlow;
		}

		@Override
		public IReason updateNeeded(IUpdateContext context) {
			SequenceFlow flow = (SequenceFlow) getBusinessObjectForPictogramElement(context.getPictogramElement());
			return new Reason(isMarked(flow) != (find((Connection) context.getPictogramElement()) != null), marker);
		}

		@Override
		public boolean update(IUpdateContext context) {
			Connection connection = (Connection) context.getPictogramElement();
			SequenceFlow flow = (SequenceFlow) getBusinessObjectForPictogramElement(connection);
			ConnectionDecorator decorator = find(connection);
			if (isMarked(flow) == (decorator != null))
				return false;
			if (decorator != null)
				Graphiti.getPeService().deletePictogramElement(decorator);
			else {
				decorator = Graphiti.getPeCreateService().createConnectionDecorator(connection, false, 0.0, true);
				Graphiti.getPeService().setPropertyValue(decorator, marker, "true");
				Polyline line = Graphiti.getGaService().createPolyline(decorator, getShape());
				line.setForeground(manageColor(0, 0, 0));
			}
			return true;
		}
	}

	/** A slash near the source marks the default flow of its gateway or activity. */
	public static class UpdateDefaultSequenceFlowFeature extends UpdateMarkerFeature {

		public UpdateDefaultSequenceFlowFeature(IFeatureProvider fp) {
			super(fp, "default.flow.marker");
		}

		@Override
		protected boolean isMarked(SequenceFlow flow) {
			FlowNode source = flow.getSourceRef();
			return source != null && source.eClass().getEStructuralFeature("default") != null
					&& source.eGet(source.eClass().getEStructuralFeature("default")) == flow;
		}

		@Override
		protected int[] getShape() {
			return new int[] { 6, -6, 14, 6 };
		}
	}

	/** A small diamond at the source marks a flow with a condition that does not leave a gateway. */
	public static class UpdateConditionalSequenceFlowFeature extends UpdateMarkerFeature {

		public UpdateConditionalSequenceFlowFeature(IFeatureProvider fp) {
			super(fp, "conditional.flow.marker");
		}

		@Override
		protected boolean isMarked(SequenceFlow flow) {
			return flow.getConditionExpression() != null && !(flow.getSourceRef() instanceof Gateway);
		}

		@Override
		protected int[] getShape() {
			return new int[] { 0, 0, 8, -5, 16, 0, 8, 5, 0, 0 };
		}
	}
}
