/*
 * Builds a single-splitter integration flow for the pattern wizard. The flow has a sender
 * endpoint, an integration participant whose process runs a start event, a splitter call activity
 * and an end event in sequence, and a receiver endpoint, joined by message flows. generateModel
 * creates everything inside one EMF recording command on the editing domain of the model handler's
 * resource and returns the elements in creation order. getContent instead loads the packaged
 * SplitterPattern template and filters it by profile. The layout matches the mapping pattern step
 * for step; only the middle activity's attributes and name differ.
 */
package com.sap.ifl.pattern.impl;

import com.sap.ifl.model.ifl.TypeType;
import com.sap.ifl.pattern.IPatternSelection;
import com.sap.ifl.ui.model.FlowModelDiagramHelper;
import com.sap.ifl.ui.utils.IflPropertyHelper;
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
import org.eclipse.bpmn2.CallActivity;
import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.MessageEventDefinition;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.bpmn2.StartEvent;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

/**
 * 
 * Model for Splitter pattern.
 *
 */
public class SplitterPattern implements IPatternSelection {

	private final Logger logger = Logger.getLogger(SplitterPattern.class.getName());
	/**
	 * Resource name looked up by PatternContentUtil.getContentStream.
	 */
	private static final String patternName = "SplitterPattern";
	
	public boolean isEmpty() {
		return false;
	}

	@Override
	public String getDescription() {
		return Messages.SplitterPattern_0;
	}

	@Override
	public String getName() {
		return Messages.SplitterPattern_1;
	}

	@Override
	public String getImage() {
		return "wizard/Splitter.png"; //$NON-NLS-1$
	}
	
	public List<BaseElement> generateModel(final FlowModelDiagramHelper diagramHelper){
		// Filled only inside doExecute, so it stays empty until the command stack runs the
		// command.
		final List<BaseElement> elements = new ArrayList<BaseElement>();

		// Model edits must happen inside a command on the editing domain that owns this resource.
		TransactionalEditingDomain eEditingDomain = TransactionUtil
				.getEditingDomain(FlowModelDiagramHelper.getModelHandler()
						.getResource());
		RecordingCommand rCommand = new RecordingCommand(eEditingDomain) {

			@Override
			protected void doExecute() {

				// Prepares the collaboration before the sender participant is created.
				diagramHelper.createExtensionAtrributeForCollaboration();
				Participant sender = diagramHelper.createEndPointWithExtensionAttribute(TypeType.ENDPOINT_SENDER,Messages.ContentBasedRoutingPattern_2);
				elements.add(sender);

				/* I-flow */
				Participant integrationParticipant = diagramHelper
						.createIntegrationParticipant();
				elements.add(integrationParticipant);

				/* I-Process */
				org.eclipse.bpmn2.Process process = diagramHelper.createProcess();
				// Ties the process to the integration participant; the process itself is not added
				// to elements.
				integrationParticipant.setProcessRef(process);

				/* start event */
				StartEvent startEvent = Bpmn2Factory.eINSTANCE
						.createStartEvent();
				// The start and end labels reuse the mapping pattern's message keys.
				startEvent.setName(Messages.MappingPattern_2);
				MessageEventDefinition messageEventDef = Bpmn2Factory.eINSTANCE
						.createMessageEventDefinition();
				startEvent.getEventDefinitions().add(messageEventDef);
				process.getFlowElements().add(startEvent);
				elements.add(startEvent);

				/* Splitter activity */
				CallActivity splitterObject = diagramHelper
						.createMappingActivity();
				IflPropertyHelper.updateDefaultExtensionAttribute(splitterObject, "activityType", "Splitter"); //$NON-NLS-1$ //$NON-NLS-2$
				// Presets the split kind to IDoc in the same extension attributes.
				IflPropertyHelper.updateDefaultExtensionAttribute(splitterObject, "splitType", "IDoc");
				splitterObject.setName("Splitter"); //$NON-NLS-1$
				elements.add(splitterObject);
				process.getFlowElements().add(splitterObject);

				/* end event */
				EndEvent endEvent = Bpmn2Factory.eINSTANCE.createEndEvent();
				endEvent.setName(Messages.MappingPattern_3);
				messageEventDef = Bpmn2Factory.eINSTANCE
						.createMessageEventDefinition();
				endEvent.getEventDefinitions().add(messageEventDef);
				// Flow nodes go into both the process and elements, while participants and message
				// flows go only into elements.
				process.getFlowElements().add(endEvent);
				elements.add(endEvent);

				/* sequence flows */
				SequenceFlow sequenceFlow1 = diagramHelper.createSequenceFlow(
						startEvent, splitterObject);
				elements.add(sequenceFlow1);
				process.getFlowElements().add(sequenceFlow1);
				// Together the two sequence flows form the single path from start through splitter
				// to end.
				SequenceFlow sequenceFlow2 = diagramHelper.createSequenceFlow(
						splitterObject, endEvent);
				elements.add(sequenceFlow2);
				process.getFlowElements().add(sequenceFlow2);

				/* receiver */
				Participant receiver = diagramHelper.createEndPointWithExtensionAttribute(TypeType.ENDPOINT_RECEVIER,Messages.ContentBasedRoutingPattern_6);
				elements.add(receiver);

				/* message flows */
				MessageFlow msg1 = diagramHelper.createMessageFlow(sender,
						startEvent);
				elements.add(msg1);
				MessageFlow msg2 = diagramHelper.createMessageFlow(endEvent,
						receiver);
				elements.add(msg2);
			}
		};
		// Runs doExecute in a write transaction and records it for undo. Afterwards elements holds
		// ten entries in creation order, from sender through the second message flow.
		eEditingDomain.getCommandStack().execute(rCommand);
		return elements;
	}

	@Override
	public InputStream getContent(String profileID) {
		InputStream patternStream=null;
		try {
			// Null means the template could not be opened, and null is then returned as is.
			patternStream = PatternContentUtil.getContentStream(patternName);
			if(patternStream == null) {
				return null;
			}
			// The finally block closes patternStream after this call returns and before the caller
			// receives the result.
			return PatternContentReader.getPatternContent(patternStream, profileID);
		} catch (IOException e) {
			// Read failures are logged and end in the return null below.
			logger.log(Level.SEVERE,  new StringBuilder("Failed to get pattern stream").append(e.getMessage()).toString());
		}  
		finally{
			try {
				if(patternStream != null) {
					patternStream.close();
				}
			} catch (IOException e) {
				logger.log(Level.SEVERE,  new StringBuilder("Failed to close pattern stream").append(e.getMessage()).toString());
			}
		}
		return null;
	}
	

	public Set<String> getSupportedProfiles() {
		// A fresh set of the same three profile ids used by the other patterns, built on each
		// call.
		String[] profiles =  new String[] { "iflmap" , "hcioem" , "ifl" };
		return new HashSet<String>(Arrays.asList(profiles));

	}

}
