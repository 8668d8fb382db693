package com.sap.ifl.ui.parser;

import java.util.HashMap;

import org.eclipse.bpmn2.Bpmn2Package;
import org.eclipse.emf.ecore.EClass;

/**
 *   This class is used to store the mapping of the Integration Flow elements
 *   to their corresponding BPMN 2.0 model.
 */

public class IntegrationFlowElementsToBpmn2Elements {
	
	/** The static map. */
	private static HashMap<String, EClass> iflToBpmn2 = null;
	
	static {
		iflToBpmn2 = new HashMap<String, EClass>();
		iflToBpmn2.put("Collaboration", Bpmn2Package.eINSTANCE.getCollaboration());
		// Three different flow element names map to the same Participant class, so the map cannot
		// be inverted to recover a name from its EClass.
		iflToBpmn2.put("IntegrationProcess", Bpmn2Package.eINSTANCE.getParticipant());
		iflToBpmn2.put("EndpointSender", Bpmn2Package.eINSTANCE.getParticipant());
		iflToBpmn2.put("EndpointRecevier", Bpmn2Package.eINSTANCE.getParticipant());
		iflToBpmn2.put("Message", Bpmn2Package.eINSTANCE.getMessageFlow());
	}
	
	/**
	 * Gets the ifl to bpmn mapping.
	 * @return the integration flow names to bpmn 2.0 model classes mapping
	 */
	public static HashMap<String, EClass> getIflToBpmnMapping() {
		// This is the shared static map itself, so a change made by one caller is seen by every
		// other caller.
		return iflToBpmn2;
	}

}
