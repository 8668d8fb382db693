/*
 * Inserts new elements into a BPMN process diagram, with the operation chosen by the id given to
 * the constructor. When the selected element is a sequence flow, execute creates a node midway
 * between the flow's source and target: a router gateway, a mapping, a splitter, or a shape from a
 * pluggable feature. It then retargets the flow to that node and draws a new sequence flow from
 * the node to the old target. When the selected element is a gateway, it places a message end
 * event below the last end event reachable from it, links the two by a sequence flow, and adds a
 * message flow to a receiver participant. Each run that completes ends by laying out the whole
 * diagram again.
 */
package com.sap.ifl.ui.features;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.TypeType;
import com.sap.ifl.ui.checks.BpmnUtil;
import com.sap.ifl.ui.features.connection.IflSequenceFlowFeatureContainer;
import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.features.message.routing.IflRouterFeatureContainer;
import com.sap.ifl.ui.features.message.routing.SplitterFeatureContainer;
import com.sap.ifl.ui.features.message.transformers.MappingFeatureContainer;
import com.sap.ifl.ui.features.participant.EndPointRecevierFeatureContainer;
import com.sap.ifl.ui.provider.IflowElementTypeManager;
import com.sap.ifl.ui.provider.IflowOperationsUtil;
import com.sap.ifl.ui.provider.UnsupportCustomOperationException;
import com.sap.ifl.ui.util.DiagramUtil;
import com.sap.it.ide.ui.core.api.pluggablity.IFeature;
import com.sap.it.ide.ui.core.extension.FeatureManager;
import com.sap.it.ide.ui.core.extension.ICoreFeature;
import com.sap.it.ifl.core.checks.RuntimeProfileUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.FlowNode;
import org.eclipse.bpmn2.Gateway;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.bpmn2.ServiceTask;
import org.eclipse.bpmn2.modeler.core.features.IFeatureContainer;
import org.eclipse.bpmn2.modeler.core.features.IShapeFeatureContainer;
import org.eclipse.bpmn2.modeler.core.utils.AnchorUtil;
import org.eclipse.bpmn2.modeler.ui.features.event.EndEventFeatureContainer;
import org.eclipse.bpmn2.modeler.ui.features.event.definitions.MessageEventDefinitionContainer;
import org.eclipse.bpmn2.modeler.ui.features.flow.MessageFlowFeatureContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.EStructuralFeatureImpl;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IReconnectionFeature;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.impl.CreateConnectionContext;
import org.eclipse.graphiti.features.context.impl.CreateContext;
import org.eclipse.graphiti.features.context.impl.CustomContext;
import org.eclipse.graphiti.features.context.impl.ReconnectionContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.AnchorContainer;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.FreeFormConnection;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.internal.datatypes.impl.LocationImpl;

public class OperationsFeature extends AbstractCustomFeature {

	/**
	 * Operation id fixed at construction. execute compares it case-insensitively against the
	 * built-in ids. For any other id it looks up a pluggable feature and also serves as the
	 * fallback element name. getName turns it into the label.
	 */
	private String execid;

	/**
	 * Scratch list that collectEndEvents appends to. Each gateway operation replaces it with an
	 * empty list first, so end events from an earlier run are never reused.
	 */
	private ArrayList<EndEvent> endEvents = new ArrayList<EndEvent>();

	/**
	 * Starts true and is set false only when the receiver lookup of the interface operation
	 * throws. Nothing sets it back to true afterwards.
	 */
	private boolean hasDoneChanges = true;

	/**
	 * Taken from the diagram type provider and may be null. In that case no runtime profile id is
	 * passed to the feature lookup.
	 */
	IProject project = null;

	public OperationsFeature(final IFeatureProvider fp, final String id) {
		super(fp);
		execid = id;
		project = CustomFeatureUtil.getProjectFromDigramTypeProvider(fp.getDiagramTypeProvider());
	}

	@Override
	public void execute(final ICustomContext context) {

		// Only the first selected pictogram element is used, and the type of its linked business
		// object picks the branch.
		final PictogramElement[] pictogramElements = context.getPictogramElements();
		ContainerShape container = null;
		final EObject bo = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(pictogramElements[0]);
		EObject addedEObject = null;
		if (bo instanceof SequenceFlow) {

			final FlowNode sourceRef = ((SequenceFlow) bo).getSourceRef();
			final FlowNode targetRef = ((SequenceFlow) bo).getTargetRef();
			// The pictogram elements of the source node, which getContainer reads to find where
			// the new shape goes.
			final List<PictogramElement> pe = Graphiti.getLinkService().getPictogramElements(getDiagram(), sourceRef);
			// The new node is centred horizontally between source and target. For example, xSrc
			// 100 and xTarget 300 give 100 + 200 / 2 = 200.
			final int xSrc = DiagramUtil.getPictogramElementForBO(sourceRef, getDiagram(), getFeatureProvider())
					.getGraphicsAlgorithm().getX();
			final int xTarget = DiagramUtil.getPictogramElementForBO(targetRef, getDiagram(), getFeatureProvider())
					.getGraphicsAlgorithm().getX();

			final int ySrc = DiagramUtil.getPictogramElementForBO(sourceRef, getDiagram(), getFeatureProvider())
					.getGraphicsAlgorithm().getY();
			// The target's y lifted by 10, so a target at y 150 puts the new shape at 140.
			int yTarget = DiagramUtil.getPictogramElementForBO(targetRef, getDiagram(), getFeatureProvider())
					.getGraphicsAlgorithm().getY() - 10;

			if ("com.sap.it.ide.ifl.operations.add.rsplit".equalsIgnoreCase(execid)) {

				// The router uses the source's y plus 18 rather than the target-based y. The
				// midpoint written as (xSrc + xTarget) / 2 gives the same 200 for the example
				// above.
				addedEObject = createConditionalGateway(pe, (xSrc + xTarget) / 2, ySrc + 18);
			} else if ("com.sap.it.ide.ifl.operations.add.mapping".equalsIgnoreCase(execid)) {

				addedEObject = createMapping(pe, xSrc + (xTarget - xSrc) / 2, yTarget);
			} else if ("com.sap.it.ide.ifl.operations.add.splitter".equalsIgnoreCase(execid)) {

				addedEObject = createSplitter(pe, xSrc + (xTarget - xSrc) / 2, yTarget);
			} else {
				// A runtime profile is looked up only when the project has a file-system location.
				// Otherwise FeatureManager receives a null profile id.
				String profileID = null;
				if (project != null && project.getLocation() != null)
					profileID = RuntimeProfileUtil.getActiveRuntimeProfileForCheck(project.getLocation().toString());
				final ICoreFeature feature = FeatureManager.getFeature(execid, profileID);
				if ((feature != null) && (feature instanceof IFeature)) {
					String name = null;
					final IFeature iFeature = (IFeature) feature;
					// A name is read only from a shape feature container that has a create
					// feature. In every other case name stays null and is passed to createFeature
					// as is.
					if ((iFeature.getFeatureContainer() != null)
							&& (iFeature.getFeatureContainer() instanceof IShapeFeatureContainer)
							&& (((IShapeFeatureContainer) iFeature.getFeatureContainer()).getCreateFeature(getFeatureProvider()) != null)) {
						name = ((IShapeFeatureContainer) ((IFeature) feature).getFeatureContainer()).getCreateFeature(getFeatureProvider()).getName();
						if (name == null) {
							name = execid;
						}
					}

					final String featureName = ((IFeature) feature).getName();
					// A feature named "Persist" sits 12 pixels lower, so a y of 140 becomes 152.
					if ("Persist".equals(featureName)) {

						yTarget = yTarget + 12;

					}

					addedEObject = createFeature(name, pe, xSrc + (xTarget - xSrc) / 2, yTarget, ((IFeature) feature).getFeatureContainer());

				}
			}

			// If creation returned null, for example because no container was found, the diagram
			// is left unchanged. targetRef was read before the reconnect, so after the flow is
			// moved onto the new node it still names the old target. The new flow therefore
			// completes the splice source to new node to old target.
			if (addedEObject != null) {
				updateConnector(pictogramElements[0], addedEObject);
				createSequenceFlow(addedEObject, targetRef);
			}

		} else if (bo instanceof Gateway) {

			if ("com.sap.it.ide.ifl.operations.add.receiver".equalsIgnoreCase(execid)) {

				// Fresh list, because collectEndEvents only appends.
				endEvents = new ArrayList<EndEvent>();
				collectEndEvents((FlowNode) bo);
				// These defaults of x 480 and y 100 apply when no end event is reachable.
				// Otherwise the last end event in depth-first order supplies x and its y minus 10.
				int xTarget = 480;
				int y = 100;

				if (endEvents.size() > 0) {
					final FlowNode targetRef = endEvents.get(endEvents.size() - 1);
					xTarget = DiagramUtil.getPictogramElementForBO(targetRef, getDiagram(), getFeatureProvider())
							.getGraphicsAlgorithm().getX();
					y = DiagramUtil.getPictogramElementForBO(targetRef, getDiagram(), getFeatureProvider())
							.getGraphicsAlgorithm().getY() - 10;
				}

				// The selected gateway's pictogram must be a ContainerShape, and the end event
				// goes into that shape's parent.
				container = ((ContainerShape) pictogramElements[0]).getContainer();
				// The new end event sits 50 below the reference y. For example, a last end event
				// at y 200 gives 190, so the new one is placed at 240.
				addedEObject = createEndEvent(pictogramElements, xTarget, y + 50, container, true);
				createSequenceFlow(bo, addedEObject);

				// With zero or one end events found, the receiver's y is y + 175, for example 190
				// gives 365. With more, it is y + 80 + count × 120, so three end events at y 190
				// give 270 + 360 = 630. Its x is 415 right of the end event, so 480 gives 895.
				int yReceiver = (y + 50) + 125;
				if (endEvents.size() > 1)
					yReceiver = (y + 80) + (endEvents.size() * 120);
				final Participant receiver = createReceiver(xTarget + 415, yReceiver);
				createMessageFlow(addedEObject, receiver);
			} else if ("com.sap.it.ide.ifl.operations.add.interface".equalsIgnoreCase(execid)) {
				try {
					endEvents = new ArrayList<EndEvent>();
					// The receiver is looked up before anything is created. If it throws, no shape
					// is added, hasDoneChanges becomes false, and the layout below still runs.
					final EObject receiverForCondition = new IflowOperationsUtil().getReceiverForISplit(bo, getDiagram());
					collectEndEvents((FlowNode) bo);
					int xTarget = 480;
					int y = 100;
					if (endEvents.size() > 0) {
						final FlowNode targetRef = endEvents.get(endEvents.size() - 1);
						xTarget = DiagramUtil.getPictogramElementForBO(targetRef, getDiagram(), getFeatureProvider())
								.getGraphicsAlgorithm().getX();
						y = DiagramUtil.getPictogramElementForBO(targetRef, getDiagram(), getFeatureProvider())
								.getGraphicsAlgorithm().getY() - 10;
					}
					container = ((ContainerShape) pictogramElements[0]).getContainer();
					addedEObject = createEndEvent(pictogramElements, xTarget, y + 50, container, true);
					createSequenceFlow(bo, addedEObject);
					createMessageFlow(addedEObject, receiverForCondition);
				} catch (final UnsupportCustomOperationException e) {

					hasDoneChanges = false;

				}

			}

		}
		// Layout runs after every branch, including when nothing was added.
		final CustomContext customContext = new CustomContext();
		customContext.setPictogramElements(new PictogramElement[] { getDiagram() });
		new LayoutDiagramFeature(getFeatureProvider()).execute(customContext);
	}

	/**
	 * Moves the target end of the selected sequence flow onto newTarget through the provider's
	 * reconnection feature. The old anchor comes from the current target, the new anchor from the
	 * new node, and the location is the new node's x and y.
	 */
	private void updateConnector(final PictogramElement pictogramElement, final EObject newTarget) {
		final SequenceFlow connection = (SequenceFlow) getFeatureProvider().getBusinessObjectForPictogramElement(pictogramElement);
		final Anchor oldAnchor = getAnchor(connection.getTargetRef(), true);
		final Anchor newAnchor = getAnchor(newTarget, true);
		final PictogramElement newTargetPictogramElement = getFeatureProvider().getPictogramElementForBusinessObject(newTarget);
		final LocationImpl targetLocation = new LocationImpl(newTargetPictogramElement.getGraphicsAlgorithm().getX(),
				newTargetPictogramElement.getGraphicsAlgorithm().getY());

		final ReconnectionContext reConnectionContext = new ReconnectionContext((Connection) pictogramElement,
				oldAnchor, newAnchor, targetLocation);
		reConnectionContext.setTargetPictogramElement(newTargetPictogramElement);
		reConnectionContext.setReconnectType(ReconnectionContext.RECONNECT_TARGET);
		final IReconnectionFeature feature = getFeatureProvider().getReconnectionFeature(reConnectionContext);
		feature.reconnect(reConnectionContext);
	}

	/**
	 * Builds a connection context from both elements' anchors and pictogram elements and creates
	 * the connection with the message-flow create feature. It returns the MessageFlow linked to
	 * the new connection and relies on that create feature being a CreateMessageFlowFeature.
	 */
	private MessageFlow createMessageFlow(final EObject addedEObject, final EObject receiver) {
		final CreateConnectionContext createContext = new CreateConnectionContext();
		createContext.setSourceAnchor(getAnchor(addedEObject, true));
		createContext.setTargetAnchor(getAnchor(receiver, false));
		createContext.setSourcePictogramElement(getFeatureProvider().getPictogramElementForBusinessObject(addedEObject));
		createContext.setTargetPictogramElement(getFeatureProvider().getPictogramElementForBusinessObject(receiver));
		final MessageFlowFeatureContainer.CreateMessageFlowFeature createConnectionFeature = (MessageFlowFeatureContainer.CreateMessageFlowFeature) new MessageFlowFeatureContainer()
				.getCreateConnectionFeature(getFeatureProvider());

		final Connection connection = createConnectionFeature.create(createContext);
		return (MessageFlow) getFeatureProvider().getBusinessObjectForPictogramElement(connection);
	}

	/**
	 * The receiver is created on the diagram root rather than inside a container. It is named
	 * "Receiver" and tagged as ENDPOINT_RECEVIER through a type entry in its any-attribute feature
	 * map.
	 */
	private Participant createReceiver(final int x, final int y) {
		final CreateContext createContext = new CreateContext();
		createContext.setTargetContainer(getDiagram());
		createContext.setLocation(x, y);
		final Object[] create = new EndPointRecevierFeatureContainer().getCreateFeature(getFeatureProvider()).create(createContext);
		final Participant receiver = (Participant) create[0];
		receiver.setName("Receiver");

		FeatureMap.Entry extensionAttributeEntry = null;
		extensionAttributeEntry = new EStructuralFeatureImpl.SimpleFeatureMapEntry((EStructuralFeature.Internal) IflPackage.Literals.DOCUMENT_ROOT__TYPE,
				TypeType.ENDPOINT_RECEVIER);

		receiver.getAnyAttribute().add(extensionAttributeEntry);

		return receiver;

	}

	/**
	 * i is the x coordinate. The message event definition is created with the end event's own
	 * shape as its target container, so it can only be added after the end event exists. The end
	 * event's version is then updated from the profile.
	 */
	public EndEvent createEndEvent(final PictogramElement[] pictogramElements, final int i, final int y,
			final ContainerShape container, final boolean isMessageEventDefinitionRequired) {
		final CreateContext createContext = new CreateContext();
		createContext.setTargetContainer(container);
		createContext.setLocation(i, y);
		final Object[] create = new EndEventFeatureContainer().getCreateFeature(getFeatureProvider()).create(createContext);
		final EndEvent endEvent = (EndEvent) create[0];
		if (isMessageEventDefinitionRequired) {

			final CreateContext createContext2 = new CreateContext();
			createContext2.setTargetContainer((ContainerShape) getFeatureProvider().getPictogramElementForBusinessObject(endEvent));
			new MessageEventDefinitionContainer().getCreateFeature(getFeatureProvider()).create(createContext2);

		}
		BpmnUtil.updateVersionBasedOnProfile(endEvent);
		return endEvent;
	}

	/**
	 * The gateway goes into the parent of the shape returned by getContainer. It returns null when
	 * no container was found, and execute then skips the splice.
	 */
	private ExclusiveGateway createConditionalGateway(final List<PictogramElement> pe, final int i, final int y) {
		final CreateContext createContext = new CreateContext();
		final ContainerShape container = getContainer(pe);
		if (container != null) {
			createContext.setTargetContainer(container.getContainer());
			createContext.setLocation(i, y);

			final Object[] create = new IflRouterFeatureContainer().getCreateFeature(getFeatureProvider()).create(createContext);
			final ExclusiveGateway gateway = (ExclusiveGateway) create[0];
			gateway.setName("Router");
			return gateway;
		}
		return null;
	}

	/**
	 * The source anchor is requested as outgoing and the target as incoming. It returns the
	 * SequenceFlow linked to the new connection.
	 */
	public SequenceFlow createSequenceFlow(final EObject source, final EObject targetRef) {
		final CreateConnectionContext createContext = new CreateConnectionContext();
		createContext.setSourceAnchor(getAnchor(source, true));
		createContext.setTargetAnchor(getAnchor(targetRef, false));
		createContext.setSourcePictogramElement(getFeatureProvider().getPictogramElementForBusinessObject(source));
		createContext.setTargetPictogramElement(getFeatureProvider().getPictogramElementForBusinessObject(targetRef));
		final ICreateConnectionFeature createConnectionFeature = new IflSequenceFlowFeatureContainer()
				.getCreateConnectionFeature(getFeatureProvider());
		final Connection connection = createConnectionFeature.create(createContext);
		return (SequenceFlow) getFeatureProvider().getBusinessObjectForPictogramElement(connection);
	}

	/**
	 * Placed like the router but named "Message Mapping". It returns null without a container.
	 */
	private CallActivity createMapping(final List<PictogramElement> pe, final int i, final int y) {
		final CreateContext createContext = new CreateContext();
		final ContainerShape container = getContainer(pe);
		if (container != null) {
			createContext.setTargetContainer(container.getContainer());
			createContext.setLocation(i, y);

			final Object[] create = new MappingFeatureContainer().getCreateFeature(getFeatureProvider()).create(createContext);
			final CallActivity mapping = (CallActivity) create[0];
			mapping.setName("Message Mapping");
			return mapping;
		}
		return null;
	}

	/**
	 * Same placement as createMapping, but the splitter keeps the name its create feature gave it.
	 */
	private CallActivity createSplitter(final List<PictogramElement> pe, final int i, final int y) {
		final ContainerShape container = getContainer(pe);
		if (container != null) {
			final CreateContext createContext = new CreateContext();

			createContext.setTargetContainer(container.getContainer());
			createContext.setLocation(i, y);

			final Object[] create = new SplitterFeatureContainer().getCreateFeature(getFeatureProvider()).create(createContext);
			return (CallActivity) create[0];
		}
		return null;
	}

	/**
	 * Creates the shape only when a container exists and featureContainer is a shape feature
	 * container, and returns null otherwise. The created node is renamed to featureName, which may
	 * be null.
	 */
	private FlowNode createFeature(final String featureName, final List<PictogramElement> pe, final int i, final int y, final IFeatureContainer featureContainer) {
		final ContainerShape container = getContainer(pe);
		if ((container != null) && (featureContainer instanceof IShapeFeatureContainer)) {
			final CreateContext createContext = new CreateContext();

			createContext.setTargetContainer(container.getContainer());
			createContext.setLocation(i, y);

			final Object[] create = ((IShapeFeatureContainer) featureContainer).getCreateFeature(getFeatureProvider()).create(createContext);

			final FlowNode activity = (FlowNode) create[0];
			activity.setName(featureName);
			return activity;
		}
		return null;

	}

	/**
	 * pe must hold at least one element. A ContainerShape is returned itself and a plain Shape
	 * yields its parent; anything else gives null. Callers then take the parent of the result, so
	 * a source node drawn as a ContainerShape gets its new sibling in the same parent.
	 */
	private ContainerShape getContainer(final List<PictogramElement> pe) {
		if (pe.get(0) instanceof ContainerShape) {
			return (ContainerShape) pe.get(0);
		} else if (pe.get(0) instanceof Shape) {
			return ((Shape) pe.get(0)).getContainer();
		}
		return null;
	}

	@Override
	public String getName() {
		return IflowElementTypeManager.getInstance().getOperationLabel(execid);
	}

	/**
	 * Always enabled. An id that matches nothing simply leads to a run that adds no element.
	 */
	@Override
	public boolean canExecute(final ICustomContext context) {
		return true;
	}

	/**
	 * Returns the first anchor of the element's shape. If that shape has none and the element is a
	 * ServiceTask, the first anchored shape among all its linked pictogram elements is used. If no
	 * anchor is found yet and the element is drawn as a free-form connection, the first anchor
	 * from AnchorUtil is returned. A null element yields null.
	 */
	private Anchor getAnchor(final EObject element, final boolean outgoingConnection) {
		Anchor anchor = null;
		if (element != null) {
			final IFeatureProvider fp = getFeatureProvider();
			if (fp.hasPictogramElementForBusinessObject(element)) {

				if (!((Shape) fp.getPictogramElementForBusinessObject(element)).getAnchors().isEmpty()) {
					anchor = ((Shape) fp.getPictogramElementForBusinessObject(element)).getAnchors().iterator().next();
				} else if (element instanceof ServiceTask) {
					anchor = getAnchorForServiceTask(element);
				}

			}
			if (anchor == null) {
				final PictogramElement elem = fp.getPictogramElementForBusinessObject(element);
				if (elem instanceof FreeFormConnection) {
					return AnchorUtil.getAnchors((AnchorContainer) elem).get(0);
				}

			}
		}
		return anchor;
	}

	private Anchor getAnchorForServiceTask(final EObject element) {
		final List<PictogramElement> pictogramElements = Graphiti.getLinkService().getPictogramElements(getDiagram(), element);
		for (final PictogramElement pictogramElement : pictogramElements) {
			if ((pictogramElement instanceof Shape) && !((Shape) pictogramElement).getAnchors().isEmpty()) {
				return ((Shape) pictogramElement).getAnchors().get(0);
			}
		}
		return null;
	}

	/**
	 * Walks outgoing flows depth-first and appends end events in visit order. An end event reached
	 * by several paths is added more than once. A flow back to a node on the current path is not
	 * followed.
	 */
	private void collectEndEvents(final FlowNode bo) {
		collectEndEvents(bo, new HashSet<FlowNode>());
	}

	/**
	 * onPath holds only the nodes on the current recursion path, and removing bo on return lets
	 * another branch visit it again. End events are collected but never entered. For example, a
	 * gateway whose two branches both reach task T, which flows to end event E, collects E twice.
	 */
	private void collectEndEvents(final FlowNode bo, final Set<FlowNode> onPath) {
		onPath.add(bo);
		final List<SequenceFlow> outgoing = bo.getOutgoing();
		for (final SequenceFlow sequenceFlow : outgoing) {
			final FlowNode targetRef = sequenceFlow.getTargetRef();
			if (targetRef instanceof EndEvent) {
				endEvents.add((EndEvent) targetRef);
			} else if (!onPath.contains(targetRef)) {
				collectEndEvents(targetRef, onPath);
			}

		}
		onPath.remove(bo);
	}

	@Override
	public boolean hasDoneChanges() {

		// True only when the superclass reports changes and the field is still true.
		if (super.hasDoneChanges() && hasDoneChanges) {
			return true;
		} else {
			return false;
		}

	}
}
