package com.sap.ifl.ui.model;

import com.sap.ifl.model.ifl.IflFactory;
import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.PropertyType;
import com.sap.ifl.model.ifl.TypeType;
import com.sap.ifl.ui.parser.IntegrationFlowElementsToBpmn2Elements;
import com.sap.ifl.ui.parser.KeyStructure;
import com.sap.ifl.ui.utils.IflPropertyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Bpmn2Factory;
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.bpmn2.FlowElement;
import org.eclipse.bpmn2.FlowNode;
import org.eclipse.bpmn2.Gateway;
import org.eclipse.bpmn2.InteractionNode;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.RootElement;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.bpmn2.StartEvent;
import org.eclipse.bpmn2.modeler.core.model.ModelHandler;
import org.eclipse.bpmn2.modeler.core.utils.AnchorUtil;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.EStructuralFeatureImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.impl.AddConnectionContext;
import org.eclipse.graphiti.features.context.impl.AddContext;
import org.eclipse.graphiti.features.context.impl.LayoutContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.AnchorContainer;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.FreeFormConnection;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;

/**
 * Class for generating the model based diagram.
 *
 */
public class FlowModelDiagramHelper {

	IFeatureProvider fp;
	/**
	 * Static, so every instance shares one handler: each constructor call and
	 * setModelDiagramHelper replace it, and getModelHandler returns whichever was set last.
	 */
	static ModelHandler handler;
	private Collaboration mainColl = null;
	Diagram diagram;

	HashMap<String, List<KeyStructure>> messageStructure;

	/**
	 * Constructor for model based diagram helper.
	 *
	 * @param fp
	 *            feature provider instance.
	 * @param handler
	 *            model handler instance.
	 */
	public FlowModelDiagramHelper(IFeatureProvider fp, ModelHandler handler) {
		this.fp = fp;
		this.diagram = fp.getDiagramTypeProvider().getDiagram();
		this.messageStructure = null;
		FlowModelDiagramHelper.handler = handler;
		// This must run after the static handler is assigned, because it reads that handler's
		// definitions. If no Collaboration root element exists, mainColl stays null and every
		// create method throws NullPointerException.
		initCollaboration();
	}

	/**
	 * methids which generates the elements of diagram.
	 *
	 * @param elements
	 *            the model elements which are to be added on diagram.
	 */
	private void generateDiagramElements(List<BaseElement> elements) {
		/* Instance of sequence flow list */
		List<SequenceFlow> sequenceFlows = new ArrayList<SequenceFlow>();
		/* Instance of Endpoint objects */
		List<Participant> endpoints = new ArrayList<Participant>();
		/* Instance of integration participants */
		List<Participant> integrationParticipants = new ArrayList<Participant>();
		/*
		 * Iterate Participants - both which falls under Endpoints and
		 * integration processes will be iterated here.
		 */
		for (Participant participant : mainColl.getParticipants()) {
			/* Get Any Attributes i.e ExtensionAttributeValue element */
			FeatureMap extensionAttributes = participant.getAnyAttribute();
			/* If extension attribute is not empty */
			if (!extensionAttributes.isEmpty()) {
				/*
				 * Get the type element to determine , whether this object is
				 * integration process or an end point with sender or receiver.
				 */
				TypeType particapntType = (TypeType) extensionAttributes.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE, true);
				// Participants without a type, or with any other type, go in neither list and are
				// not drawn.
				if (TypeType.INTEGRATION_PROCESS.equals(particapntType)) {
					/* the participant is integration process */
					integrationParticipants.add(participant);
				} else if (TypeType.ENDPOINT_SENDER.equals(particapntType) || TypeType.ENDPOINT_RECEVIER.equals(particapntType)) {
					/* The participant is an end point */
					endpoints.add(participant);
				}
			}
		}
		/* intializize the positions */
		int x = 40;
		int y = 100;
		/*
		 * Create endpoints. The first endpoint is placed on the left, all
		 * other endpoints are stacked on the right.
		 */
		boolean firstEndpoint = true;
		// The first endpoint goes at (40,100), and the rest go at x=900. With four endpoints they
		// land at (40,100), (900,10), (900,160) and (900,310). With two, the second one sits at
		// (900,100).
		for (Participant participant : endpoints) {
			addGraphicialRepresentation(participant, fp.getDiagramTypeProvider().getDiagram(), x, y, 0, 0);
			if (firstEndpoint) {
				if (endpoints.size() > 2) {
					y = 10;
				} else {
					y = 100;
				}
				firstEndpoint = false;
				x = 900;
				continue;
			}
			y += 150;
		}

		// This is shared by all integration participants. It turns false after the first Gateway
		// or CallActivity is placed, and from then on elements are stacked vertically instead of
		// placed left to right, including in later processes.
		boolean firstEndEvent = true;
		for (Participant participant : integrationParticipants) {
			/* Add Graphical representations of participan i.e Containers */
			int elementHeight = 0;
			int elementWidth = 0;
			/*
			 * If there are more than two endpoints then increase the size of
			 * integration process area
			 */
			if (endpoints.size() > 2) {
				// A size of 0 leaves the container at its default size, because
				// addGraphicialRepresentation sets only positive sizes.
				elementWidth = 540;
				elementHeight = 260;
			}
			PictogramElement pic = addGraphicialRepresentation(participant, fp.getDiagramTypeProvider().getDiagram(), 250, 60, elementWidth,
					elementHeight);
			/*
			 * Add elements which are defined inside a particular integration
			 * process
			 */
			if (participant.getProcessRef() != null && participant.getProcessRef().getFlowElements() != null) {
				// These stay 0 until the first CallActivity, so earlier elements get their default
				// size. They are never reset, so every element after a CallActivity is also added
				// as 100x60.
				int width = 0;
				int height = 0;
				x = 20;
				y = 90;

				/*
				 * Add all BPMN elements in a container
				 */
				for (FlowElement flowElement : participant.getProcessRef().getFlowElements()) {
					/* Add sequence flow connectors at the end second pass */
					if (flowElement instanceof SequenceFlow) {
						// Sequence flows are deferred, because a connection needs the shapes at
						// both ends to exist before it can take their anchors.
						sequenceFlows.add((SequenceFlow) flowElement);
						continue;
					}
					if (flowElement instanceof Gateway) {
						y -= 5;
					}
					if (flowElement instanceof ExclusiveGateway) {
						x += 105;
					}
					if (flowElement instanceof CallActivity) {
						width = 100;
						height = 60;
						y -= 12;
						x += 100;
					}
					if (flowElement instanceof EndEvent && firstEndEvent) {
						x += 380;
					}
					PictogramElement flowPic = addGraphicialRepresentation(flowElement, (ContainerShape) pic, x, y, width, height);
					if (flowElement instanceof Gateway) {
						if (firstEndEvent) {
							y = 40;
							firstEndEvent = false;
							x = 480;
						}
						continue;
					}
					if (flowElement instanceof CallActivity) {
						if (firstEndEvent) {
							y = 90;
							x += 275;
							firstEndEvent = false;
						}
						continue;
					}
					if (firstEndEvent) {
						// Before the flip, the next element starts 50 px right of this shape.
						// After it, the next starts the shape's width plus 20 px lower.
						x = x + flowPic.getGraphicsAlgorithm().getWidth() + 50;
					} else {
						y = y + flowPic.getGraphicsAlgorithm().getWidth() + 20;
					}
				}
			}
		}
		/* Add all Sequence flows */
		for (SequenceFlow connection : sequenceFlows) {
			AddConnectionContext context = getSeqConnectionContext(connection);
			PictogramElement pic = fp.addIfPossible(context);
			UpdateContext updateContext = new UpdateContext(pic);
			fp.updateIfPossible(updateContext);
		}
		/* Add all MessageFlow flows */
		for (MessageFlow connection : mainColl.getMessageFlows()) {
			// Message flows are drawn after sequence flows so that getAnchor can attach one to an
			// already drawn connection through its midpoint anchor.
			AddConnectionContext context = getSeqConnectionContext(connection);
			PictogramElement pic = fp.addIfPossible(context);
			UpdateContext updateContext = new UpdateContext(pic);
			fp.updateIfPossible(updateContext);
		}

	}

	/**
	 * Only the first Collaboration among the root elements is used.
	 */
	private void initCollaboration() {
		for (RootElement element : handler.getDefinitions().getRootElements()) {
			if (element instanceof Collaboration) {
				mainColl = (Collaboration) element;
				break;
			}
		}
	}

	/**
	 * Add an extension attribute value to the main collaboration and use the
	 * iflow project name as its ID if one is set.
	 */
	public void createExtensionAtrributeForCollaboration() {
		ExtensionAttributeValue extension = Bpmn2Factory.eINSTANCE.createExtensionAttributeValue();
		String iflowProjectName = IflPropertyHelper.getIflowProjectName();
		// A null or blank project name leaves the collaboration's current ID in place.
		if (iflowProjectName != null && !iflowProjectName.trim().isEmpty()) {
			mainColl.setId(iflowProjectName);
		}
		// Each call appends another extension value.
		mainColl.getExtensionValues().add(extension);
	}

	/**
	 * Create endpoint with sender or receiver extension attribute.
	 *
	 * @param type
	 *            typetype element.
	 * @param name
	 *            name of the endpoint.
	 * @return endpoint - participant
	 */
	public Participant createEndPointWithExtensionAttribute(TypeType type, String name) {
		Participant endpoint = Bpmn2Factory.eINSTANCE.createParticipant();
		endpoint.setName(name);
		FeatureMap.Entry extensionAttributeEntry = null;
		// generateDiagramElements reads this type attribute to sort participants into endpoints
		// and integration processes.
		extensionAttributeEntry = new EStructuralFeatureImpl.SimpleFeatureMapEntry((EStructuralFeature.Internal) IflPackage.Literals.DOCUMENT_ROOT__TYPE, type);
		endpoint.getAnyAttribute().add(extensionAttributeEntry);
		ExtensionAttributeValue extension = Bpmn2Factory.eINSTANCE.createExtensionAttributeValue();
		endpoint.getExtensionValues().add(extension);
		mainColl.getParticipants().add(endpoint);
		ModelUtil.setID(endpoint);
		return endpoint;
	}

	/**
	 * This will create an integration process participant.
	 *
	 * @return the integration process participant.
	 */
	public Participant createIntegrationParticipant() {
		Participant IntegrationProcess = Bpmn2Factory.eINSTANCE.createParticipant();
		IntegrationProcess.setName("Integration Process");
		FeatureMap.Entry extensionAttributeEntry = new EStructuralFeatureImpl.SimpleFeatureMapEntry(
				(EStructuralFeature.Internal) IflPackage.Literals.DOCUMENT_ROOT__TYPE, TypeType.INTEGRATION_PROCESS);
		// This type makes the participant a container in the diagram and excludes it from
		// addPropertiesToModelElement.
		IntegrationProcess.getAnyAttribute().add(extensionAttributeEntry);
		mainColl.getParticipants().add(IntegrationProcess);
		return IntegrationProcess;
	}

	/**
	 * Create a message flow from source to target node.
	 *
	 * @param source
	 *            source interaction node.
	 * @param target
	 *            target interaction node.
	 * @return messageFlow
	 */
	public MessageFlow createMessageFlow(InteractionNode source, InteractionNode target) {
		MessageFlow message = Bpmn2Factory.eINSTANCE.createMessageFlow();
		message.setSourceRef(source);
		message.setTargetRef(target);
		mainColl.getMessageFlows().add(message);
		return message;
	}

	/**
	 * Create a sequence flow from source to target node.
	 *
	 * @param source
	 *            source element.
	 * @param target
	 *            target element.
	 * @return sequence flow.
	 */
	public SequenceFlow createSequenceFlow(FlowNode source, FlowNode target) {
		SequenceFlow sequenceConnector = Bpmn2Factory.eINSTANCE.createSequenceFlow();
		sequenceConnector.setSourceRef(source);
		sequenceConnector.setTargetRef(target);
		// The flow is not added to any process. generateDiagramElements draws only flows listed
		// among a process's flow elements, so the caller must add it there.
		return sequenceConnector;
	}

	/**
	 * Generate the diagram model.
	 *
	 * @param elements
	 *            the model elements which are to be added on diagram.
	 */
	public void generateDiagramModel(final List<BaseElement> elements) {
		// Diagram and model changes must run inside a RecordingCommand on the diagram's
		// transactional domain. The whole generation is one command, so it undoes in one step.
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(diagram.eResource());
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				generateDiagramElements(elements);
			}
		});
	}

	public static ModelHandler getModelHandler() {
		return handler;
	}

	private PictogramElement addGraphicialRepresentation(BaseElement baseElement, ContainerShape container, int x, int y, int width, int height) {
		AddContext context = new AddContext();
		context.setNewObject(baseElement);
		context.setTargetContainer(container);
		if (width > 0)
			context.setWidth(width);
		if (height > 0)
			context.setHeight(height);
		context.setX(x);
		context.setY(y);
		PictogramElement pic = fp.addIfPossible(context);
		// Events get a second add that draws their first event definition inside the event shape.
		// An event with no definitions throws NoSuchElementException here.
		if (baseElement instanceof StartEvent || baseElement instanceof EndEvent) {
			context = new AddContext();

			if (baseElement instanceof StartEvent) {
				context.setNewObject(((StartEvent) baseElement).getEventDefinitions().iterator().next());
			}
			if (baseElement instanceof EndEvent) {
				context.setNewObject(((EndEvent) baseElement).getEventDefinitions().iterator().next());
			}
			context.setTargetContainer((ContainerShape) pic);
			fp.addIfPossible(context);
		}

		LayoutContext layoutContext = new LayoutContext(pic);
		fp.layoutIfPossible(layoutContext);
		UpdateContext updateContext = new UpdateContext(pic);
		fp.updateIfPossible(updateContext);
		return pic;
	}

	public org.eclipse.bpmn2.Process createProcess() {
		org.eclipse.bpmn2.Process process = Bpmn2Factory.eINSTANCE.createProcess();
		// The process is registered among the definitions' root elements so that it belongs to the
		// model.
		handler.getDefinitions().getRootElements().add(process);
		return process;
	}

	private AddConnectionContext getSeqConnectionContext(BaseElement connection) {
		AddConnectionContext addConnectionContext = null;
		EObject sourceModelElement = null;
		EObject targetModelElement = null;
		Anchor sourceAnchor = null;
		Anchor targetAnchor = null;

		if (connection instanceof SequenceFlow) {
			sourceModelElement = ((SequenceFlow) connection).getSourceRef();
			targetModelElement = ((SequenceFlow) connection).getTargetRef();
		}
		if (connection instanceof MessageFlow) {
			sourceModelElement = ((MessageFlow) connection).getSourceRef();
			targetModelElement = ((MessageFlow) connection).getTargetRef();
		}
		// This returns null when either end is missing.
		if (sourceModelElement != null && targetModelElement != null) {

			sourceAnchor = getAnchor(sourceModelElement, true);
			targetAnchor = getAnchor(targetModelElement, false);
			addConnectionContext = new AddConnectionContext(sourceAnchor, targetAnchor);
			addConnectionContext.setNewObject(connection);
			return addConnectionContext;
		} else {
			return null;
		}
	}

	/**
	 * For a shape this returns its first anchor, whatever the direction. For a FreeFormConnection
	 * it creates an anchor at the midpoint (0.5). Otherwise it returns null.
	 */
	private Anchor getAnchor(EObject element, boolean outgoingConnection) {
		Anchor anchor = null;
		if (element != null) {
			if (fp.getPictogramElementForBusinessObject(element) instanceof Shape
					&& !((Shape) fp.getPictogramElementForBusinessObject(element)).getAnchors().isEmpty()) {
				anchor = ((Shape) fp.getPictogramElementForBusinessObject(element)).getAnchors().iterator().next();
			}
			if (anchor == null) {
				PictogramElement elem = fp.getPictogramElementForBusinessObject(element);
				if (elem instanceof FreeFormConnection) {
					return AnchorUtil.createAnchor((AnchorContainer) elem,
							Graphiti.getPeLayoutService().getConnectionMidpoint((FreeFormConnection) elem, 0.5).getX(),
							Graphiti.getPeLayoutService().getConnectionMidpoint((FreeFormConnection) elem, 0.5).getY());
				}
			}
		}
		return anchor;
	}

	/**
	 * Method which handles the properties.
	 *
	 * @param keyValueStructure
	 *            property key values.
	 * @param modelElements
	 *            list of model elements.
	 */
	public void addPropertiesToModelElement(HashMap<String, List<KeyStructure>> keyValueStructure, List<BaseElement> modelElements) {
		for (String key: keyValueStructure.keySet()) {
			 /* Get the BPMN class mapped to this key */
			EClass eclass = IntegrationFlowElementsToBpmn2Elements.getIflToBpmnMapping().get(key);
			List<KeyStructure> value = keyValueStructure.get(key);
			for (final KeyStructure structure : value) {
				// Structures without an ID or without values are skipped. Only the first key of
				// the value map becomes the property value.
				if (structure != null && structure.getId() != null && structure.getValuesBiDiMap() != null
						&& structure.getValuesBiDiMap().getKeyValueMap() != null
						&& structure.getValuesBiDiMap().getKeyValueMap().keySet() != null
						&& structure.getValuesBiDiMap().getKeyValueMap().keySet().iterator().hasNext()) {
					// One PropertyType instance is created per structure and a copy of it is
					// added to every matching element.
					PropertyType property = IflFactory.eINSTANCE.createPropertyType();
					property.setKey(structure.getId());
					property.setValue(structure.getValuesBiDiMap().getKeyValueMap().keySet().iterator().next());
					for (final BaseElement modelElement : modelElements) {
						if (modelElement.eClass().equals(eclass)) {
							FeatureMap extensionAttributes = modelElement.getAnyAttribute();
							if (!extensionAttributes.isEmpty()) {
								TypeType myProcType = (TypeType) extensionAttributes.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE, true);
								// Integration process participants share the Participant class
								// with endpoints and are skipped here.
								if (TypeType.INTEGRATION_PROCESS.equals(myProcType)) {
									continue;
								}
							}
							final FeatureMap.Entry extensionElementEntry = new EStructuralFeatureImpl.SimpleFeatureMapEntry(
									(EStructuralFeature.Internal) IflPackage.Literals.DOCUMENT_ROOT__PROPERTY, EcoreUtil.copy(property));
							TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(fp.getDiagramTypeProvider().getDiagram().eResource());
							// Each element and property gets its own command, so each is a
							// separate undo step.
							domain.getCommandStack().execute(new RecordingCommand(domain) {
								@Override
								protected void doExecute() {
									// If the element has no extension value holder, one is
									// created. Properties always go into the first one.
									if (modelElement.getExtensionValues().isEmpty()) {
										ExtensionAttributeValue extension = Bpmn2Factory.eINSTANCE.createExtensionAttributeValue();
										modelElement.getExtensionValues().add(extension);
									}
									modelElement.getExtensionValues().iterator().next().getValue().add(extensionElementEntry);

								}
							});
						}
					}
				}
			}

		}
	}

	/**
	 * Create a call activity used for mapping.
	 *
	 * @return call activity.
	 */
	public CallActivity createMappingActivity() {
		return Bpmn2Factory.eINSTANCE.createCallActivity();
	}

	/**
	 * Return collaboration.
	 *
	 * @return collaboration element.
	 */
	public Collaboration getCollaboration() {
		return this.mainColl;
	}

	/**
	 * This replaces the handler for all instances, but initCollaboration does not run again, so
	 * existing helpers keep the collaboration found through the previous handler.
	 */
	public static void setModelDiagramHelper(ModelHandler modelHandler) {
		handler = modelHandler;
	}

}
