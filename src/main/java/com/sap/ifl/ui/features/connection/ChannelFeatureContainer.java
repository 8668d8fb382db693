/*
 * Supplies the Graphiti features for channel connections, which are BPMN message flows, in the
 * integration-flow diagram. Creation refuses starting on the diagram itself, same-element ends and
 * certain participant-to-event pairs. Reconnection refuses moving an end onto an element the flow
 * already touches. Both the add feature and the label update feature call
 * decorateMessageFlowIfRequired. That method looks up the adapter's metadata from the flow's
 * persisted properties, shows a scheduler icon when polling is supported, and removes it
 * otherwise. getUpdateFeature swaps the base label feature for UpdateMessageFlowLabel, kept in a
 * field and reused across calls.
 */
package com.sap.ifl.ui.features.connection;

import com.sap.ifl.model.ifl.TypeType;
import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.checks.IFlowUtil;
import com.sap.ifl.ui.features.ConnectionDecorationUtil;
import com.sap.ifl.ui.properties.endpoint.ParticipantUtil;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.it.cmd.ComponentMetadataHandler;
import com.sap.it.cmd.api.metadata.ComponentMetadata;
import com.sap.it.cmd.util.CMDUtil;
import com.sap.it.ide.ui.core.util.StringUtil;

import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.InteractionNode;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.StartEvent;
import org.eclipse.bpmn2.di.BPMNDiagram;
import org.eclipse.bpmn2.modeler.core.features.MultiUpdateFeature;
import org.eclipse.bpmn2.modeler.core.features.label.UpdateLabelFeature;
import org.eclipse.bpmn2.modeler.core.utils.FeatureSupport;
import org.eclipse.bpmn2.modeler.ui.features.flow.MessageFlowFeatureContainer;
import org.eclipse.emf.common.util.EList;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IReason;
import org.eclipse.graphiti.features.IReconnectionFeature;
import org.eclipse.graphiti.features.IUpdateFeature;
import org.eclipse.graphiti.features.context.IAddConnectionContext;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICreateConnectionContext;
import org.eclipse.graphiti.features.context.IReconnectionContext;
import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.features.impl.Reason;
import org.eclipse.graphiti.mm.algorithms.AbstractText;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.ConnectionDecorator;
import org.eclipse.graphiti.mm.pictograms.FreeFormConnection;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.platform.IDiagramBehavior;

/**
 * Feature Provide class for Channel
 *
 */
public class ChannelFeatureContainer extends MessageFlowFeatureContainer {

	/**
	 * Created lazily on the first getUpdateFeature call that gets a MultiUpdateFeature, then the
	 * same instance is added on every later call.
	 */
	private UpdateMessageFlowLabel updateMessageFlowLabel;
	/**
	 * Label shown when a flow has no display name. A label holding this text is also never treated
	 * as stale by updateRequired.
	 */
	private static final String DEFAULT_VALUE = "Channel";

	/**
	 * Get create message flow feature
	 */
	@Override
	public ICreateConnectionFeature getCreateConnectionFeature(IFeatureProvider fp) {

		return new CreateChannelFeature(fp);
	}

	/**
	 * create channel feature 
	 *
	 */
	public class CreateChannelFeature extends CreateMessageFlowFeature {

		/**
		 * @param fp featureProvider
		 */
		public CreateChannelFeature(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		public boolean canStartConnection(ICreateConnectionContext context) {
			// A drag that begins on the diagram itself, rather than on an element in it, cannot
			// start a channel.
			Object obj = getFeatureProvider().getBusinessObjectForPictogramElement(context.getSourcePictogramElement());
			if (obj instanceof BPMNDiagram){
				return false;
			}
			return super.canStartConnection(context);
		}
		/**
		 * Check if connection can be created.
		 */
		@Override
		public boolean canCreate(ICreateConnectionContext context) {
			Object source = getFeatureProvider().getBusinessObjectForPictogramElement(context.getSourcePictogramElement());
			Object target = getFeatureProvider().getBusinessObjectForPictogramElement(context.getTargetPictogramElement());
			// Both ends resolving to the same business object is refused. If either end has no
			// business object, the decision is left to the participant rules and the base class.
			if (source != null && target != null && source.equals(target)){
				return false;
			}
			if(!isConnectionAllowed(source, target)) {
				return false;
			}
			return super.canCreate(context);
		}

	}

	/**
	 * Gets reconnect feature.
	 */
	@Override
	public IReconnectionFeature getReconnectionFeature(IFeatureProvider fp) {
		return new ReconnectChannelFeature(fp);
	}
	
	/**
	 * Only Participant sources are restricted. A sender endpoint may not target an EndEvent, a
	 * receiver endpoint may not target a StartEvent, and an integration-process participant may
	 * not be a source at all. For example, a sender participant to a StartEvent returns true,
	 * while a receiver participant to a StartEvent returns false. Every other source or
	 * participant type is allowed.
	 */
	private boolean isConnectionAllowed(Object source, Object target) {
		if(source instanceof Participant) {
			if(TypeType.ENDPOINT_SENDER.equals(ParticipantUtil.getInstance().getParticipantType((BaseElement) source))) {
				if(target instanceof EndEvent) {
					return false;
				} 
			} else if(TypeType.ENDPOINT_RECEVIER.equals(ParticipantUtil.getInstance().getParticipantType((BaseElement) source))) {
				if(target instanceof StartEvent) {
					return false;
				} 
			} else if(TypeType.INTEGRATION_PROCESS.equals(ParticipantUtil.getInstance().getParticipantType((BaseElement) source))) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Reconnect channel feature
	 */
	public class ReconnectChannelFeature extends ReconnectMessageFlowFeature {

		/**
		 * @param fp featureProvider
		 */
		public ReconnectChannelFeature(IFeatureProvider fp) {
			super(fp);
		}

		/**
		 * Returns false only when both nodes are non-null and equal, so a missing node counts as
		 * different.
		 */
		private boolean isDifferentElement(InteractionNode source, InteractionNode target) {
			if(source != null && target != null) {
				if(source.equals(target)) {
					return false;
				}
			}
			return true;
		}

		@Override
		public boolean canReconnect(IReconnectionContext context) {
			Object connectionBO = getBusinessObjectForPictogramElement(context.getConnection());
			if (connectionBO instanceof MessageFlow) {
				InteractionNode sourceRef = ((MessageFlow) connectionBO).getSourceRef();
				InteractionNode targetRef = ((MessageFlow) connectionBO).getTargetRef();

				Object targetContainer = getFeatureProvider().getBusinessObjectForPictogramElement(context.getTargetPictogramElement());
				// When the new end is an InteractionNode, the decision is made here without
				// consulting the base class. For a flow A to B, dragging either end onto A or B is
				// refused, while onto C is allowed. Other cases fall back to super.canReconnect.
				if (targetContainer instanceof InteractionNode){
					if (isDifferentElement(sourceRef, (InteractionNode) targetContainer) 
							&& isDifferentElement(targetRef, (InteractionNode) targetContainer))
						return true;
					else
						return false;
				}
			}
			return super.canReconnect(context);
		}
	}

	/**
	 * Gets add feature that decorates the message flow if required
	 */
	@Override
	public IAddFeature getAddFeature(IFeatureProvider fp) {
		// The base decoration runs first, then the scheduler icon is applied, so a newly added
		// channel shows it immediately.
		return new AddMessageFlowFeature(fp) {
			@Override
			protected void decorateConnection(IAddConnectionContext context, Connection connection,
					MessageFlow businessObject) {
				super.decorateConnection(context, connection, businessObject);
				decorateMessageFlowIfRequired(businessObject, connection, getDiagramBehavior());
			};
		};
	}

	@Override
	public IUpdateFeature getUpdateFeature(IFeatureProvider fp) {
		IUpdateFeature updateFeature =  super.getUpdateFeature(fp);
		UpdateLabelFeature udateLabelFeature = null;
		// Only a MultiUpdateFeature is edited: the first UpdateLabelFeature in the list returned
		// by getFeatures is removed in place and the cached UpdateMessageFlowLabel is appended. If
		// no label feature is found, removing null leaves a list without null entries unchanged.
		// Any other update feature is returned untouched.
		if(updateFeature instanceof MultiUpdateFeature) {
			List<IUpdateFeature> features = ((MultiUpdateFeature) updateFeature).getFeatures();
			for (IUpdateFeature iUpdateFeature : features) {
				if(iUpdateFeature instanceof UpdateLabelFeature) {
					udateLabelFeature = (UpdateLabelFeature) iUpdateFeature;
					break;
				}
			}
			features.remove(udateLabelFeature);
			if(updateMessageFlowLabel == null) {
				updateMessageFlowLabel = new UpdateMessageFlowLabel(fp);
			}
			features.add(updateMessageFlowLabel);
			return updateFeature;
		}
		return updateFeature;
	}
	
	
	class UpdateMessageFlowLabel extends UpdateLabelFeature {
		
		public UpdateMessageFlowLabel(IFeatureProvider fp) {
			super(fp);
		}
		
		/**
		 * Get label string
		 */
		protected String getLabelString(BaseElement element) {
			// The element is cast to MessageFlow, so this feature assumes it only labels channels.
			// A null or empty display name falls back to "Channel".
			String channelDisplayName = ProcessorsPropertyUtil.getChannelDisplayName((MessageFlow) element);
			if(channelDisplayName == null || channelDisplayName.isEmpty()) {
				return DEFAULT_VALUE;
			}
			return channelDisplayName;
		}
		
		
		/**
		 * Add Label decorator for message flow 
		 */
		@Override
		public boolean update(IUpdateContext context) {
			// The scheduler decoration is refreshed before the label. A returned decorator is
			// linked to the flow's business object so it is tied to the same model element as its
			// connection.
			ConnectionDecorator decorateMessageFlowIfRequired = decorateMessageFlowIfRequired((BaseElement) getFeatureProvider().getBusinessObjectForPictogramElement(context.getPictogramElement()), context.getPictogramElement(), getDiagramBehavior());
			if(decorateMessageFlowIfRequired != null) {
				link(decorateMessageFlowIfRequired, getFeatureProvider().getBusinessObjectForPictogramElement(context.getPictogramElement()));
			}
			
			return super.update(context);
		}
		
		@Override
		public IReason updateNeeded(IUpdateContext context) {
			// When updateRequired holds, this reports that no update is needed; otherwise the base
			// check decides.
			String oldName = ChannelFeatureContainer.this.getOldName(context);
			if(updateRequired(context, oldName)) {
			return Reason.createFalseReason();
			}
			return super.updateNeeded(context);
		}
		
		@Override
		public boolean canUpdate(IUpdateContext context) {
			// The same condition makes the feature report that it can update the element, before
			// falling back to the base check.
			String oldName = ChannelFeatureContainer.this.getOldName(context);
			if(updateRequired(context, oldName)) {
				return true;
			}
			
			return super.canUpdate(context);
		}
		
		/**
		 * True only when the label text currently shown is non-empty and not "Channel", differs
		 * from the channel display name, and equals the persisted ComponentType. For example, with
		 * label "T1", display name "Ch1" and ComponentType "T1", the result is true. With label
		 * "Ch1", or with label "T2", it is false.
		 */
		private boolean updateRequired(IUpdateContext context, String oldName) {
			if(oldName == null || oldName.isEmpty() || DEFAULT_VALUE.equals(oldName)) {
				return false;
			}
			MessageFlow messageFlow = (MessageFlow)getFeatureProvider().getBusinessObjectForPictogramElement(context.getPictogramElement());
			if(!oldName.equals(ProcessorsPropertyUtil.getChannelDisplayName(messageFlow))) {
				if(oldName.equals(ProcessorsPropertyUtil.getPersistedValueFromKey(messageFlow, "ComponentType"))) {
					return true;
				}
				return false;
			}
			return false;
		}

	}
	
	/**
	 * Decorates message flow with scheduler image if its adapter supports polling,
	 * otherwise removes the scheduler decoration
	 * 
	 * @param messageFlow
	 * @param pictogramElement
	 * @param diagramBehavior
	 * @return the scheduler decorator, or null if none was added
	 */
	private ConnectionDecorator decorateMessageFlowIfRequired(BaseElement messageFlow, PictogramElement pictogramElement,
			IDiagramBehavior diagramBehavior) {

		// Five persisted properties plus the direction derived from the flow are combined by
		// CMDUtil into the adapter-variant id used to look up component metadata.
		String componentType = ProcessorsPropertyUtil.getPersistedValueFromKey(messageFlow,
				"ComponentType");
		String componentVersion = ProcessorsPropertyUtil.getPersistedValueFromKey(messageFlow,
				"componentVersion");
		String transportProtocol = ProcessorsPropertyUtil.getPersistedValueFromKey(messageFlow,
				"TransportProtocol");
		String messageProtocol = ProcessorsPropertyUtil.getPersistedValueFromKey(messageFlow,
				"MessageProtocol");
		String componentVendor = ProcessorsPropertyUtil.getPersistedValueFromKey(messageFlow,
				"Vendor");
		String componentVarientId = CMDUtil.getURIWithOrWithoutVendor(CMDUtil.VariantType.AdapterVariant.toString(),
				componentType, transportProtocol, messageProtocol, getDirection(messageFlow), componentVersion,
				componentVendor);
		
		
		// A null or empty id skips every lookup and goes straight to removing the scheduler
		// decoration.
		if (componentVarientId != null && !componentVarientId.isEmpty()) {
			ComponentMetadata componentVarientMetadata = new ComponentMetadataHandler().getComponentManager()
					.getComponent(componentVarientId);
			if (componentVarientMetadata != null) {
				if (componentVarientMetadata != null) {
					// The icon is added keyed by the flow's id, then found again among the
					// connection's decorators by its "Id" property and returned. The cast assumes
					// the pictogram element is a FreeFormConnection.
					if (componentVarientMetadata.isSupportsPolling()) {
						ConnectionDecorationUtil.setImageRenderingDecoratorForConnection(
								IflImageProvider.IMG_16_SCHEDULER, "", messageFlow.getId(),
								pictogramElement, false, diagramBehavior.getDiagramContainer()
										.getDiagramTypeProvider());
						EList<ConnectionDecorator> connectionDecorators = ((FreeFormConnection) pictogramElement).getConnectionDecorators();
						return ConnectionDecorationUtil.getConnectionDecoratorForGivenProperty(connectionDecorators, 
								"Id", IflImageProvider.IMG_16_SCHEDULER);

					}
				}
			} else {
				
				// try with component ns
				String componentNS = ProcessorsPropertyUtil.getPersistedValueFromKey(messageFlow,
						"ComponentNS");
				if (!StringUtil.isNullOrEmpty(componentNS)) {
					componentType = componentNS + ":" + componentType;
				}
				componentVarientId = CMDUtil.getURIWithOrWithoutVendor(CMDUtil.VariantType.AdapterVariant.toString(), componentType,
						transportProtocol, messageProtocol, getDirection(messageFlow), componentVersion,
						componentVendor);
				
				componentVarientMetadata = new ComponentMetadataHandler().getComponentManager()
						.getComponent(componentVarientId);
				if (componentVarientMetadata != null) {
					if (componentVarientMetadata != null) {
						if (componentVarientMetadata.isSupportsPolling()) {
							ConnectionDecorationUtil.setImageRenderingDecoratorForConnection(
									IflImageProvider.IMG_16_SCHEDULER, "", messageFlow.getId(),
									pictogramElement, false, diagramBehavior.getDiagramContainer()
											.getDiagramTypeProvider());
							EList<ConnectionDecorator> connectionDecorators = ((FreeFormConnection) pictogramElement).getConnectionDecorators();						
							return ConnectionDecorationUtil.getConnectionDecoratorForGivenProperty(connectionDecorators, 
									"Id", IflImageProvider.IMG_16_SCHEDULER);
						}
					}
				}
				
			}
		}
		
			// Every path that does not return a decorator ends here: missing id, missing metadata
			// or no polling support. The scheduler icon is removed, so a flow whose adapter no
			// longer polls loses it.
			ConnectionDecorationUtil.deleteConnectionDecoration(pictogramElement, "Id",
					IflImageProvider.IMG_16_SCHEDULER);
			return null;

	}
	
	/**
	 * Direction for the variant id: "Sender" when IFlowUtil.isSenderChannel holds, otherwise
	 * "Receiver". Non-MessageFlow elements give null, which is passed on to CMDUtil as is.
	 */
	private String getDirection(BaseElement messageFlow) {
		if (messageFlow instanceof MessageFlow) {
			if(IFlowUtil.isSenderChannel((MessageFlow) messageFlow)) {
				return "Sender";
			} else {
				return "Receiver";
			}
		}
		return null;
	}
	
	/**
	 * Get old name
	 * @param context
	 * @return the current text of the label shape, or null if there is none
	 */
	public String getOldName(IContext context) {
		// Walks from the context to the label owner, then its label shape, then that shape's text.
		// Null at any step yields null. The label shape's graphics algorithm is cast to
		// AbstractText.
		if(context != null) {
			PictogramElement ownerPE = FeatureSupport.getLabelOwner(context);
			if(ownerPE != null) {
				Shape labelShape = FeatureSupport.getLabelShape(ownerPE);
				if(labelShape != null) {
					AbstractText text = (AbstractText)labelShape.getGraphicsAlgorithm();
					if (text != null)
						return text.getValue();
				}
			}
		}
		return null;
	}
}
