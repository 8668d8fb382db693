package com.sap.ifl.ui.model;

import com.sap.ifl.model.ifl.TypeType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Bpmn2Factory;
import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.MessageEventDefinition;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.bpmn2.StartEvent;
import org.eclipse.bpmn2.TerminateEventDefinition;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

/**
 * Builds the starter diagram models for new integration flows. Each generator runs inside one EMF
 * command and returns the elements to draw.
 */
public class GenerateModel {

	/** Elements generated for the diagram, starting with the collaboration. **/
	List<BaseElement> elements = null;

	/**
	 * Supplies the collaboration, the participants, the message and sequence flows, and the
	 * process.
	 */
	final FlowModelDiagramHelper diagramHelper;

	public GenerateModel(FlowModelDiagramHelper diagramHelper) {
		this.diagramHelper = diagramHelper;
		// Both generators append to this one list and never clear it. A second generator call on
		// the same instance returns the elements of both runs.
		elements = new ArrayList<BaseElement>();
		// The collaboration is always the first element.
		elements.add(diagramHelper.getCollaboration());
	}

	/**
	 * Add model for point to point scenario
	 * 
	 * EndPoint ( Sender ) --- Integration Process --- EndPoint ( Receiver )
	 * 
	 * @return List of {@link BaseElement} which contains Collaboration,
	 *         Participant and MessagesFlow
	 * 
	 */
	public List<BaseElement> generatePointToPointModel() {

		// The editing domain comes from the model handler's resource, so the command lands on the
		// undo stack of the model being edited.
		final TransactionalEditingDomain editingDomain = TransactionUtil
				.getEditingDomain(FlowModelDiagramHelper.getModelHandler().getResource());

		// we need to make sure that all model related operation should be done within command
		editingDomain.getCommandStack().execute(new RecordingCommand(editingDomain) {

			@Override
			protected void doExecute() {

				// The collaboration's extension attribute is created before any participant is
				// added.
				diagramHelper.createExtensionAtrributeForCollaboration();

				// adding sender endpoint
				final Participant senderParty = diagramHelper.createEndPointWithExtensionAttribute(
						TypeType.ENDPOINT_SENDER, "Sender");
				elements.add(senderParty);

				// adding Integration Process
				final Participant participant = diagramHelper.createIntegrationParticipant();
				elements.add(participant);

				// adding receiver endpoint
				final Participant receiverParty = diagramHelper.createEndPointWithExtensionAttribute(
						TypeType.ENDPOINT_RECEVIER, "Receiver");
				elements.add(receiverParty);

				// adding message flow
				final MessageFlow flow = diagramHelper.createMessageFlow(senderParty, participant);
				elements.add(flow);

				// adding message flow
				final MessageFlow messageFlow = diagramHelper.createMessageFlow(participant, receiverParty);
				elements.add(messageFlow);
			}
		});

		// The command stack runs the command synchronously, so the list is already filled here.
		// Order: collaboration, sender, integration participant, receiver, then the two message
		// flows.
		return elements;
	}

	/**
	 * Returns CBR(Content Based Routing) model
	 * 
	 * EndPoint (Sender) --- Integration Process -- router(exclusive) -- EndPoint( Receiver-1 ), EndPoint( Receiver-2 ), 
	 * EndPoint( Receiver-3 )
	 * 
	 * @return List of {@link BaseElement} which contains Collaboration, Participant, StartEvent, Gateway,
	 *         EndEvent, SequenceFlow and MessageFlow
	 * 
	 */
	public List<BaseElement> generateContentBasedRoutingModel() {

		final TransactionalEditingDomain editingDomain = TransactionUtil
				.getEditingDomain(FlowModelDiagramHelper.getModelHandler().getResource());

		// we need to make sure that all model related operation should be done within command
		editingDomain.getCommandStack().execute(new RecordingCommand(editingDomain) {

			@Override
			protected void doExecute() {
				diagramHelper.createExtensionAtrributeForCollaboration();

				// adding sender endpoint
				final Participant sender = diagramHelper.createEndPointWithExtensionAttribute(
						TypeType.ENDPOINT_SENDER, "Sender");
				elements.add(sender);

				// adding participant
				final Participant participant = diagramHelper.createIntegrationParticipant();
				elements.add(participant);

				// adding process
				final org.eclipse.bpmn2.Process process = diagramHelper.createProcess();
				// The process must be linked to the integration participant, or its start, gateway
				// and end events belong to no pool.
				participant.setProcessRef(process);

				// adding message start event
				final StartEvent startEventFromSender = Bpmn2Factory.eINSTANCE.createStartEvent();
				startEventFromSender.setName("Start");
				MessageEventDefinition messageEventDefinition = Bpmn2Factory.eINSTANCE
						.createMessageEventDefinition();
				startEventFromSender.getEventDefinitions().add(messageEventDefinition);
				// Each node is added twice: to the process, which owns it in the model, and to the
				// list, which decides what gets drawn.
				process.getFlowElements().add(startEventFromSender);
				elements.add(startEventFromSender);

				// adding exclusive gateway
				final ExclusiveGateway exclusiveGateway = Bpmn2Factory.eINSTANCE.createExclusiveGateway();
				exclusiveGateway.setName("Gateway");
				process.getFlowElements().add(exclusiveGateway);
				elements.add(exclusiveGateway);

				// adding first message event end
				final EndEvent firstCondition = Bpmn2Factory.eINSTANCE.createEndEvent();
				firstCondition.setName("End");
				messageEventDefinition = Bpmn2Factory.eINSTANCE.createMessageEventDefinition();
				firstCondition.getEventDefinitions().add(messageEventDefinition);
				process.getFlowElements().add(firstCondition);
				elements.add(firstCondition);

				// adding second message event end
				final EndEvent secondCondition = Bpmn2Factory.eINSTANCE.createEndEvent();
				secondCondition.setName("End");
				messageEventDefinition = Bpmn2Factory.eINSTANCE.createMessageEventDefinition();
				secondCondition.getEventDefinitions().add(messageEventDefinition);
				process.getFlowElements().add(secondCondition);
				elements.add(secondCondition);

				// adding third message event end
				final EndEvent thirdCondition = Bpmn2Factory.eINSTANCE.createEndEvent();
				messageEventDefinition = Bpmn2Factory.eINSTANCE.createMessageEventDefinition();
				thirdCondition.getEventDefinitions().add(messageEventDefinition);
				thirdCondition.setName("End");
				process.getFlowElements().add(thirdCondition);
				elements.add(thirdCondition);

				// adding default condition end
				final EndEvent defaultCondition = Bpmn2Factory.eINSTANCE.createEndEvent();
				// we need to define terminate event
				final TerminateEventDefinition eventDefinition = Bpmn2Factory.eINSTANCE
						.createTerminateEventDefinition();
				// The default branch ends in a terminate event, not a message event. No receiver
				// and no message flow are attached to it.
				defaultCondition.getEventDefinitions().add(eventDefinition);
				defaultCondition.setName("End");
				process.getFlowElements().add(defaultCondition);
				elements.add(defaultCondition);

				// join start event and gate way into sequence
				final SequenceFlow sequenceFlowToGateWay = diagramHelper.createSequenceFlow(startEventFromSender,
						exclusiveGateway);
				// The list holds a reference, so setting the name after adding still shows in the
				// drawn element.
				elements.add(sequenceFlowToGateWay);
				sequenceFlowToGateWay.setName("In");
				process.getFlowElements().add(sequenceFlowToGateWay);

				// join exclusive gate way to first condition end
				final SequenceFlow firstSequenceToCondition = diagramHelper.createSequenceFlow(exclusiveGateway,
						firstCondition);
				elements.add(firstSequenceToCondition);
				firstSequenceToCondition.setName("Route 1");
				process.getFlowElements().add(firstSequenceToCondition);

				// join exclusive gate way to second condition end
				final SequenceFlow secondSequenceToCondition = diagramHelper.createSequenceFlow(exclusiveGateway,
						secondCondition);
				elements.add(secondSequenceToCondition);
				secondSequenceToCondition.setName("Route 2");
				process.getFlowElements().add(secondSequenceToCondition);

				// join exclusive gate way to third condition end
				final SequenceFlow thirdSequenceToCondition = diagramHelper.createSequenceFlow(exclusiveGateway,
						thirdCondition);
				elements.add(thirdSequenceToCondition);
				thirdSequenceToCondition.setName("Route 3");
				process.getFlowElements().add(thirdSequenceToCondition);

				// join exclusive gate way to default condition end
				final SequenceFlow defaultSequenceToCondition = diagramHelper.createSequenceFlow(exclusiveGateway,
						defaultCondition);
				// This flow becomes the gateway's default once all four routes exist. It is the
				// only route with no message end event.
				elements.add(defaultSequenceToCondition);
				defaultSequenceToCondition.setName("Route 4");
				process.getFlowElements().add(defaultSequenceToCondition);

				// set the default sequence flow
				exclusiveGateway.setDefault(defaultSequenceToCondition);

				// adding first Endpoint
				final Participant receivingParty = diagramHelper.createEndPointWithExtensionAttribute(
						TypeType.ENDPOINT_RECEVIER, "Receiver1");
				elements.add(receivingParty);
				
				// adding second Endpoint
				final Participant receivingParty2 = diagramHelper.createEndPointWithExtensionAttribute(
						TypeType.ENDPOINT_RECEVIER, "Receiver2");
				elements.add(receivingParty2);
				
				// adding third Endpoint
				final Participant receivingParty3 = diagramHelper.createEndPointWithExtensionAttribute(
						TypeType.ENDPOINT_RECEVIER, "Receiver3");
				elements.add(receivingParty3);

				// adding message flow between sender and start event
				final MessageFlow m = diagramHelper.createMessageFlow(sender, startEventFromSender);
				elements.add(m);

				// adding message flow between 'end event' with 'message receiver'
				final MessageFlow messageFlow = diagramHelper.createMessageFlow(firstCondition, receivingParty);
				// Message end events pair with receivers by position: the first end event with the
				// first receiver, and so on.
				elements.add(messageFlow);
				
				final MessageFlow messageFlow2 = diagramHelper.createMessageFlow(secondCondition, receivingParty2);
				elements.add(messageFlow2);
				
				final MessageFlow messageFlow3 = diagramHelper.createMessageFlow(thirdCondition, receivingParty3);
				elements.add(messageFlow3);

			}
		});

		// Contains the collaboration followed by every element in creation order. The process
		// itself is reachable only through the participant.
		return elements;
	}

}
