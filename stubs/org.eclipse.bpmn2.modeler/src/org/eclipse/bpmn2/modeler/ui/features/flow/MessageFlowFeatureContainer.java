// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.features.flow.MessageFlowFeatureContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.features.flow;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.InteractionNode;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.modeler.core.features.BaseElementFeatureContainer;
import org.eclipse.bpmn2.modeler.core.features.IConnectionFeatureContainer;
import org.eclipse.bpmn2.modeler.core.features.flow.AbstractAddFlowFeature;
import org.eclipse.bpmn2.modeler.core.features.flow.AbstractCreateFlowFeature;
import org.eclipse.bpmn2.modeler.core.features.flow.AbstractReconnectFlowFeature;
import org.eclipse.bpmn2.modeler.core.model.ModelHandler;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IReconnectionFeature;
import org.eclipse.graphiti.features.context.IAddConnectionContext;
import org.eclipse.graphiti.features.context.ICreateConnectionContext;
import org.eclipse.graphiti.mm.algorithms.styles.LineStyle;
import org.eclipse.graphiti.mm.pictograms.Connection;

/** Message flows between interaction nodes (participants, tasks, events), kept in the collaboration, drawn dashed. */
public class MessageFlowFeatureContainer extends BaseElementFeatureContainer implements IConnectionFeatureContainer {

	public MessageFlowFeatureContainer() {
		super(MessageFlow.class);
	}

	@Override
	public IAddFeature getAddFeature(IFeatureProvider fp) {
		return new AddMessageFlowFeature(fp);
	}

	@Override
	public ICreateConnectionFeature getCreateConnectionFeature(IFeatureProvider fp) {
		return new CreateMessageFlowFeature(fp);
	}

	@Override
	public IReconnectionFeature getReconnectionFeature(IFeatureProvider fp) {
		return new ReconnectMessageFlowFeature(fp);
	}

	public static class AddMessageFlowFeature extends AbstractAddFlowFeature<MessageFlow> {

		public AddMessageFlowFeature(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		public Class<? extends BaseElement> getBusinessObjectType() {
			return MessageFlow.class;
		}

		@Override
		protected void decorateConnection(IAddConnectionContext context, Connection connection, MessageFlow businessObject) {
			connection.getGraphicsAlgorithm().setLineStyle(LineStyle.DASH);
		}
	}

	public static class CreateMessageFlowFeature extends AbstractCreateFlowFeature<MessageFlow> {

		public CreateMessageFlowFeature(IFeatureProvider fp) {
			super(fp, "Message Flow", "Connects two interaction nodes with a message flow");
		}

		@Override
		protected Class<? extends EObject> getSourceClass() {
			return InteractionNode.class;
		}

		@Override
		protected Class<? extends EObject> getTargetClass() {
			return InteractionNode.class;
		}

		/** A message flow connects two different pools. */
		@Override
		public boolean canCreate(ICreateConnectionContext context) {
			return super.canCreate(context) && pool(getSourceBo(context)) != pool(getTargetBo(context));
		}

		/** The process of a node, or of a participant that has one; else the participant itself. */
		private static EObject pool(EObject node) {
			if (node instanceof Participant && ((Participant) node).getProcessRef() != null)
				return ((Participant) node).getProcessRef();
			EObject process = node;
			while (process != null && !(process instanceof org.eclipse.bpmn2.Process))
				process = process.eContainer();
			return process != null ? process : node;
		}

		@Override
		public MessageFlow createBusinessObject(ICreateConnectionContext context) {
			return ModelHandler.getInstance(getDiagram()).createMessageFlow((InteractionNode) getSourceBo(context), (InteractionNode) getTargetBo(context));
		}
	}

	public static class ReconnectMessageFlowFeature extends AbstractReconnectFlowFeature {

		public ReconnectMessageFlowFeature(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		protected Class<? extends EObject> getSourceClass() {
			return InteractionNode.class;
		}

		@Override
		protected Class<? extends EObject> getTargetClass() {
			return InteractionNode.class;
		}
	}
}
