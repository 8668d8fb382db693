/*
 * Supplies the Graphiti features the diagram editor uses for sequence flows: update, add, create
 * and reconnect. When a new or reconnected flow leaves a ParallelGateway whose activity type is
 * "SequentialMulticast", updateSourceElementIfRequired appends the flow id to the gateway's
 * "routingSequenceTable" attribute. For that type and for "Multicast", a flow without a usable
 * name is named "Branch " plus a letter suffix. On reconnect, the flow is first removed from the
 * processing sequences of the gateway behind its old anchor. Only after that is it registered at
 * its current source, if that source is a ParallelGateway. getBranchNameSuffix derives the next
 * suffix from the highest letter suffix already on the gateway's outgoing flows.
 */
package com.sap.ifl.ui.features.connection;

import com.sap.ifl.ui.features.ConnectionDecorationUtil;
import com.sap.ifl.ui.features.IflSequenceFlowAddFeature;
import com.sap.ifl.ui.multicast.MulticastUtil;
import com.sap.ifl.ui.multicast.ProcessingSequence;
import com.sap.ifl.ui.utils.IflPropertyHelper;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.FlowNode;
import org.eclipse.bpmn2.ParallelGateway;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.bpmn2.modeler.core.features.MultiUpdateFeature;
import org.eclipse.bpmn2.modeler.core.features.flow.AbstractReconnectFlowFeature;
import org.eclipse.bpmn2.modeler.core.features.label.UpdateLabelFeature;
import org.eclipse.bpmn2.modeler.ui.features.flow.SequenceFlowFeatureContainer;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IReconnectionFeature;
import org.eclipse.graphiti.features.IUpdateFeature;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICreateConnectionContext;
import org.eclipse.graphiti.features.context.IReconnectionContext;
import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.features.context.impl.CustomContext;
import org.eclipse.graphiti.features.context.impl.ReconnectionContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.PictogramLink;

public class IflSequenceFlowFeatureContainer extends SequenceFlowFeatureContainer {

	/**
	 * The trailing space is part of the prefix, so splitting "Branch A" on it yields "" and "A",
	 * which is what getBranchNameSuffix relies on.
	 */
	public static final String DISPLAY_NAME_PREFIX = "Branch ";
	/**
	 * Suffix returned when no outgoing flow carries a letter suffix, and the starting point of the
	 * comparison once one does.
	 */
	public static final String DEFAULT_POST_FIX = "A";
	
	@Override
	public boolean canApplyTo(Object o) {
		// Narrows the superclass test to SequenceFlow instances only.
		if (super.canApplyTo(o) && o instanceof SequenceFlow) {
			return true;
		}
		return false;
	}
	
	@Override
	public IUpdateFeature getUpdateFeature(IFeatureProvider fp) {
		// Three updates are combined in the order added: default-flow marking, conditional-flow
		// marking, then the label and multicast decoration.
		MultiUpdateFeature multiUpdate = new MultiUpdateFeature(fp);
		multiUpdate.addFeature(new SequenceFlowFeatureContainer.UpdateDefaultSequenceFlowFeature(fp));
		multiUpdate.addFeature(new SequenceFlowFeatureContainer.UpdateConditionalSequenceFlowFeature(fp));

		multiUpdate.addFeature(new UpdateLabelFeature(fp) {

			@Override
			protected String getLabelString(BaseElement element) {
				// The label text is computed from the element's pictogram element, not read from
				// the flow's name attribute.
				return ConnectionDecorationUtil.getDisplayNameForSequenceFlow(fp.getPictogramElementForBusinessObject(element));
			}

			@Override
			public boolean update(IUpdateContext context) {
				// After the inherited label update, the connection is decorated according to the
				// multicast rules and then laid out again so the drawing matches the new state.
				super.update(context);
				PictogramElement container = context.getPictogramElement();
				ConnectionDecorationUtil.decorateSequenceAsRequiredForMulticast(getDiagramBehavior().getDiagramContainer().getDiagramTypeProvider(), getFeatureProvider().getBusinessObjectForPictogramElement(container), container, true);
				// Trigger layout for pictogram element in order to update
				// connection established
				layoutPictogramElement(context.getPictogramElement());
				// Reports success whatever the inherited update returned.
				return true;
			}
		});
		return multiUpdate;
	}

	@Override
	public IAddFeature getAddFeature(IFeatureProvider fp) {
		return new IflSequenceFlowAddFeature(fp);
	}

	@Override
	public IReconnectionFeature getReconnectionFeature(IFeatureProvider fp) {
		return new ReconnectionIflSequenceFlowFeature(fp);
	}

	@Override
	public ICreateConnectionFeature getCreateConnectionFeature(IFeatureProvider fp) {
		return new CreateIflSequenceFlowFeature(fp);
	}

	/**
	 * Allows either end of a sequence flow to be moved onto any FlowNode.
	 */
	public static class ReconnectSequenceFlowFeature extends AbstractReconnectFlowFeature {

		public ReconnectSequenceFlowFeature(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		protected Class<? extends EObject> getTargetClass() {
			return FlowNode.class;
		}

		@Override
		protected Class<? extends EObject> getSourceClass() {
			return FlowNode.class;
		}
	}

	/**
	 * To override the reconnection of sequence flow
	 */
	public class ReconnectionIflSequenceFlowFeature extends ReconnectSequenceFlowFeature {

		/**
		 * Example for canReconnect below: a flow A to B dragged onto A or B is refused, while
		 * dragging it onto C is allowed.
		 */
		public ReconnectionIflSequenceFlowFeature(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		public boolean canReconnect(IReconnectionContext context) {
			// When the connection is a SequenceFlow and the new element is a FlowNode, the
			// decision is made here. Both current ends must be set, and the new element must be
			// neither of them. Otherwise the superclass decides.
			Object connectionBO = getBusinessObjectForPictogramElement(context.getConnection());
			if (connectionBO instanceof SequenceFlow) {
				FlowNode sourceRef = ((SequenceFlow) connectionBO).getSourceRef();
				FlowNode targetRef = ((SequenceFlow) connectionBO).getTargetRef();

				Object targetContainer = getFeatureProvider()
						.getBusinessObjectForPictogramElement(context.getTargetPictogramElement());
				if (targetContainer instanceof FlowNode) {
					if (sourceRef != null && !sourceRef.equals(targetContainer) && targetRef != null
							&& !targetRef.equals(targetContainer)) {
						return true;
					} else {
						return false;
					}
				}
			}
			// Reached when the connection is not a SequenceFlow or the new element is not a
			// FlowNode.
			return super.canReconnect(context);
		}

		@Override
		public void execute(IContext context) {
			// The inherited reconnect runs first, so the source read below is the one the flow has
			// after the move.
			super.execute(context);
			if (context instanceof ReconnectionContext) {
				Connection connection = ((ReconnectionContext) context).getConnection();

				Object eobjectForContext = getFeatureProvider().getBusinessObjectForPictogramElement(connection);
				if (eobjectForContext instanceof SequenceFlow) {
					SequenceFlow sequenceFlow = (SequenceFlow) eobjectForContext;
					FlowNode sourceRef = sequenceFlow.getSourceRef();
					// Detaching happens in both branches; only a ParallelGateway source gets the
					// flow registered again.
					if (sourceRef instanceof ParallelGateway) {
						// remove the sequence flow from the gateway it was detached from
						handleDetachOfSequenceFlow(context, sequenceFlow);
						// register the sequence flow at the gateway it now starts from
						updateSourceElementIfRequired(sourceRef, sequenceFlow);
					} else {
						// remove the sequence flow from the gateway it was detached from
						handleDetachOfSequenceFlow(context, sequenceFlow);

					}
				}
			}

		}

		/**
		 * Removes the sequence flow from the processing sequences of the parallel gateway behind the old anchor and
		 * updates that gateway.
		 * 
		 * @param context
		 * @param sequenceFlow
		 */
		private void handleDetachOfSequenceFlow(IContext context, SequenceFlow sequenceFlow) {
			// Each link from the old anchor to its element is null-checked, and the method
			// silently does nothing when one is missing. A ParallelGateway found there loses the
			// sequence entry whose key is the flow id.
			Anchor oldAnchor = ((ReconnectionContext) context).getOldAnchor();
			if (oldAnchor != null && oldAnchor.getParent() != null && oldAnchor.getParent().getLink() != null) {
				PictogramLink link = oldAnchor.getParent().getLink();
				if (link.getPictogramElement() != null) {
					final Object businessObjectForPictogramElement = getBusinessObjectForPictogramElement(
							link.getPictogramElement());
					if (businessObjectForPictogramElement instanceof ParallelGateway) {
						MulticastUtil.deleteSequence((ParallelGateway) businessObjectForPictogramElement,
								sequenceFlow.getId());
						// The CustomContext only carries the single gateway element, which becomes
						// the UpdateContext so the gateway's update features run.
						final CustomContext contextForSelection = new CustomContext(
								new PictogramElement[] { link.getPictogramElement() });
						// Only update when a diagram behavior is available
						if (getDiagramBehavior().getDiagramContainer().getDiagramBehavior() != null) {
							getDiagramBehavior().getDiagramContainer().getDiagramTypeProvider().getFeatureProvider()
									.updateIfPossible(new UpdateContext(contextForSelection.getPictogramElements()[0]));
						}
					}
				}
			}
		}
	}

	/**
	 * Creates sequence flows, refusing self-loops and registering each new flow at its source
	 * gateway.
	 */
	public class CreateIflSequenceFlowFeature extends CreateSequenceFlowFeature {

		public CreateIflSequenceFlowFeature(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		public boolean canCreate(ICreateConnectionContext context) {
			// no sequence flow from an element to itself
			Object source = getFeatureProvider()
					.getBusinessObjectForPictogramElement(context.getSourcePictogramElement());
			Object target = getFeatureProvider()
					.getBusinessObjectForPictogramElement(context.getTargetPictogramElement());

			// The self-loop test needs both business objects; if either is missing, only the
			// superclass check applies.
			if (source != null && target != null)
				if (source.equals(target))
					return false;
			return super.canCreate(context);
		}

		@Override
		public SequenceFlow createBusinessObject(ICreateConnectionContext context) {
			// The superclass builds the flow with its source set, which the bookkeeping below
			// reads.
			SequenceFlow sequenceFlow = super.createBusinessObject(context);

			updateSourceElementIfRequired(sequenceFlow.getSourceRef(), sequenceFlow);

			return sequenceFlow;
		}

	}

	/**
	 * In case of a Sequential Multicast gateway as source the Id of the sequence flow is added to the routing
	 * sequence table; for Multicast or Sequential Multicast gateways the sequence flow gets a default branch name.
	 * 
	 * @param source
	 * @param sequenceFlow
	 */
	private void updateSourceElementIfRequired(FlowNode source, final BaseElement sequenceFlow) {
		if (source instanceof ParallelGateway) {
			if (IflPropertyHelper.assertActivityType(source, "SequentialMulticast")) {
				final ArrayList<ProcessingSequence> processingSequencesForMulticast = MulticastUtil
						.getProcessingSequencesForMulticast((ParallelGateway) source);
				// The new entry's sequence number is the current entry count plus one; with two
				// entries it is "3".
				final ProcessingSequence processingSequence = new ProcessingSequence(Integer.toString((processingSequencesForMulticast.size() + 1)), sequenceFlow.getId());
				// The sequence flow may be already added
				if (!processingSequencesForMulticast.contains(processingSequence)) {
					processingSequencesForMulticast
						.add(processingSequence);
					// The full list is serialised back into the attribute, replacing its previous
					// value.
					IflPropertyHelper.updateDefaultExtensionAttribute(source, "routingSequenceTable",
							MulticastUtil.getProcessingSequencesAsTableString(processingSequencesForMulticast));
				}
			}

			// Connection name should only be auto populated for Multicast or Sequential Multicast
			if ((IflPropertyHelper.assertActivityType(source, "SequentialMulticast")
					|| IflPropertyHelper.assertActivityType(source, "Multicast"))
					&& sequenceFlow instanceof SequenceFlow) {
				// A name with non-blank text is kept exactly as it was, untrimmed. A null or blank
				// name becomes "Branch " plus the next suffix.
				String sequenceName = "";
				if (((SequenceFlow) sequenceFlow).getName() != null
						&& !((SequenceFlow) sequenceFlow).getName().trim().isEmpty()) {
					sequenceName = ((SequenceFlow) sequenceFlow).getName();
				} else {
					sequenceName = MessageFormat.format("Branch {0}",
							getBranchNameSuffix((ParallelGateway) source));
				}
				((SequenceFlow) sequenceFlow).setName(sequenceName);
			}
		}
	}

	/**
	 * Only outgoing flows named "Branch " followed by letters alone count. "Branch 1" and "Branch
	 * A Branch B" (three split parts) are ignored.
	 */
	private String getBranchNameSuffix(ParallelGateway parallelGateway) {
		String highestPostFix = null;
		for (final SequenceFlow sequenceFlow : parallelGateway.getOutgoing()) {
			if (sequenceFlow.getName() != null && !sequenceFlow.getName().isEmpty()) {
				final String name = sequenceFlow.getName();
				if (name.startsWith(DISPLAY_NAME_PREFIX) && name.split(DISPLAY_NAME_PREFIX).length == 2) {
					final String[] split = name.split(DISPLAY_NAME_PREFIX);
					final String postFix = split[1];
					if (postFix.matches("[a-zA-Z]+")) {
						// The first qualifying suffix is compared against "A", so a lone "Branch
						// A" leaves the highest at "A".
						if (highestPostFix == null)
							highestPostFix = DEFAULT_POST_FIX;
						// A suffix replaces the current highest when it is longer, or of the same
						// length and sorts later, ignoring case. For example, "AA" replaces "Z" and "C" replaces "B".
						if (postFix.length() > highestPostFix.length()
								|| (postFix.length() == highestPostFix.length()
										&& postFix.compareToIgnoreCase(highestPostFix) > 0))
							highestPostFix = postFix;
					}

				}
			}
		}
		// With no qualifying names the result is "A" itself. Otherwise it is the highest suffix
		// passed through MulticastUtil.getIncrementedString.
		if (highestPostFix == null)
			highestPostFix = DEFAULT_POST_FIX;
		else
			highestPostFix = MulticastUtil.getIncrementedString(highestPostFix);
		return highestPostFix;
	}
}
