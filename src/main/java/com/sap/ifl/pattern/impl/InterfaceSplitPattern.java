/*
 * Describes an interface split pattern and, besides loading stored content per profile, builds its
 * diagram model directly. generateModel uses the diagram helper and the BPMN2 factory inside one
 * recording command. It creates a sender, an integration process with a message start event, an
 * exclusive gateway, two message end events and one receiver, linked by sequence and message
 * flows. Each created element is collected in creation order after the existing collaboration.
 */
package com.sap.ifl.pattern.impl;

import com.sap.ifl.model.ifl.TypeType;
import com.sap.ifl.pattern.IPatternSelection;
import com.sap.ifl.ui.model.FlowModelDiagramHelper;
import com.sap.it.gnb.ifl.common.pattern.PatternContentReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Bpmn2Factory;
import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.MessageEventDefinition;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.bpmn2.StartEvent;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public class InterfaceSplitPattern implements IPatternSelection {

	/**
	 * Key for PatternContentUtil's lookup of this pattern's stored content.
	 */
	private static final String patternName = "InterfaceSplitPattern"; //$NON-NLS-1$
	private final Logger logger = Logger.getLogger(InterfaceSplitPattern.class.getName());
	
	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public String getDescription() {
		return Messages.InterfaceSplitPattern_0;
	}

	@Override
	public String getName() {
		return Messages.InterfaceSplitPattern_1;
	}

	@Override
	public String getImage() {
		return "wizard/routing_split.gif"; //$NON-NLS-1$;
	}
	public Set<String> getSupportedProfiles() {
		return new HashSet<>(Arrays.asList("iflmap", "hcioem","ifl")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Returns the collaboration followed by the 13 elements created inside the command, 14 in all.
	 * The process is bound to the integration participant but is not listed.
	 */
	public List<BaseElement> generateModel(final FlowModelDiagramHelper diagramHelper) {
		// Filled inside the command. The command stack runs the command before execute returns, so
		// the list is complete by the time it is returned.
		final List<BaseElement> elements = new ArrayList<BaseElement>();
		elements.add(diagramHelper.getCollaboration());
		// Model edits go through a RecordingCommand on this domain's command stack. A
		// transactional editing domain refuses changes made outside a write transaction, and the
		// recorded changes can be undone.
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(FlowModelDiagramHelper.getModelHandler().getResource());
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				diagramHelper.createExtensionAtrributeForCollaboration();

				// create the sender participant
				Participant sender = diagramHelper.createEndPointWithExtensionAttribute(TypeType.ENDPOINT_SENDER, "Sender"); //$NON-NLS-1$
				elements.add(sender);
				
				// create integration process participant
				Participant integrationParticipant = diagramHelper.createIntegrationParticipant();
				elements.add(integrationParticipant);
				
				// create process
				org.eclipse.bpmn2.Process process = diagramHelper.createProcess();
				// Binds the process to the integration participant. Every event, the gateway and
				// the sequence flows below go into this process's flow elements.
				integrationParticipant.setProcessRef(process);
				
				// create start event
				StartEvent startEvent = Bpmn2Factory.eINSTANCE.createStartEvent();
				startEvent.setName("Start"); //$NON-NLS-1$
				// The message event definition makes this a message start event, which the
				// sender's message flow targets at the end.
				MessageEventDefinition messageEventDef = Bpmn2Factory.eINSTANCE.createMessageEventDefinition();
				startEvent.getEventDefinitions().add(messageEventDef);
				process.getFlowElements().add(startEvent);
				elements.add(startEvent);
				
				//create gateway 
				ExclusiveGateway gateway = Bpmn2Factory.eINSTANCE.createExclusiveGateway();
				gateway.setName("Gateway"); //$NON-NLS-1$
				process.getFlowElements().add(gateway);
				elements.add(gateway);
				
				// create end event 1
				EndEvent endEvent1 = Bpmn2Factory.eINSTANCE.createEndEvent();
				endEvent1.setName("End"); //$NON-NLS-1$
				// Each event gets a fresh definition because an EMF containment holds an object in
				// only one parent. Re-adding the start event's instance would move it off the
				// start event.
				messageEventDef = Bpmn2Factory.eINSTANCE.createMessageEventDefinition();
				endEvent1.getEventDefinitions().add(messageEventDef);
				process.getFlowElements().add(endEvent1);
				elements.add(endEvent1);

				// create end event 2
				EndEvent endEvent2 = Bpmn2Factory.eINSTANCE.createEndEvent();
				endEvent2.setName("End"); //$NON-NLS-1$
				messageEventDef = Bpmn2Factory.eINSTANCE.createMessageEventDefinition();
				endEvent2.getEventDefinitions().add(messageEventDef);
				process.getFlowElements().add(endEvent2);
				elements.add(endEvent2);

				// connect start with the gateway
				SequenceFlow sequenceFlow1 = diagramHelper.createSequenceFlow(startEvent, gateway);
				elements.add(sequenceFlow1);
				sequenceFlow1.setName("In"); //$NON-NLS-1$
				process.getFlowElements().add(sequenceFlow1);
				
				//connect the gateway with End Event 1
				SequenceFlow sequenceFlow2 = diagramHelper.createSequenceFlow(gateway, endEvent1);
				elements.add(sequenceFlow2);
				sequenceFlow2.setName("Route 1"); //$NON-NLS-1$
				process.getFlowElements().add(sequenceFlow2);
				
				//connect the gateway with End Event 2
				SequenceFlow sequenceFlow3 = diagramHelper.createSequenceFlow(gateway, endEvent2);
				elements.add(sequenceFlow3);
				sequenceFlow3.setName("Route 2"); //$NON-NLS-1$
				process.getFlowElements().add(sequenceFlow3);
				
				// add the end point 1 
				Participant receiver1 = diagramHelper.createEndPointWithExtensionAttribute(TypeType.ENDPOINT_RECEVIER, "Receiver1"); //$NON-NLS-1$
				elements.add(receiver1);
				elements.add(diagramHelper.createMessageFlow(sender, startEvent));
				elements.add(diagramHelper.createMessageFlow(endEvent1, receiver1));				
				elements.add(diagramHelper.createMessageFlow(endEvent2, receiver1));				
			}
		});
		return elements;
	}
	@Override
	public InputStream getContent(String profileID) {
		InputStream inputStream = null;
		try {
			inputStream = PatternContentUtil.getContentStream(patternName);
			if (null != inputStream) {
				return PatternContentReader.getPatternContent(inputStream, profileID);
			} 
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Failed to get pattern stream" + e.getMessage()); //$NON-NLS-1$
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				logger.log(Level.SEVERE, "Failed to close pattern stream" + e.getMessage()); //$NON-NLS-1$
			}		
		}
		return null;
	}

}
