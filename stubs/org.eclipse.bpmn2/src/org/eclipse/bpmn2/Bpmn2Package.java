// Stand-in for the BPMN2 model's org.eclipse.bpmn2.Bpmn2Package (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

import org.eclipse.bpmn2.impl.Bpmn2PackageImpl;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * This stub offers only three class getters and the literals below, unlike the generated
 * Bpmn2Package, which has a getter and a literal for every class and feature of the model.
 */
public interface Bpmn2Package extends EPackage {
	String eNAME = "bpmn2";
	String eNS_URI = "http://www.omg.org/spec/BPMN/20100524/MODEL";
	String eNS_PREFIX = "bpmn2";
	Bpmn2Package eINSTANCE = Bpmn2PackageImpl.init();

	default EClass getCollaboration() {
		return Literals.COLLABORATION;
	}

	default EClass getParticipant() {
		return Literals.PARTICIPANT;
	}

	default EClass getMessageFlow() {
		return Literals.MESSAGE_FLOW;
	}

	/** The classes of the package. */
	interface Literals {
		EClass DEFINITIONS = (EClass) eINSTANCE.getEClassifier("Definitions");
		EClass DOCUMENT_ROOT = (EClass) eINSTANCE.getEClassifier("DocumentRoot");
		EClass DOCUMENTATION = (EClass) eINSTANCE.getEClassifier("Documentation");
		EClass EXTENSION_ATTRIBUTE_VALUE = (EClass) eINSTANCE.getEClassifier("ExtensionAttributeValue");
		EClass PROCESS = (EClass) eINSTANCE.getEClassifier("Process");
		EClass COLLABORATION = (EClass) eINSTANCE.getEClassifier("Collaboration");
		EClass PARTICIPANT = (EClass) eINSTANCE.getEClassifier("Participant");
		EClass MESSAGE_FLOW = (EClass) eINSTANCE.getEClassifier("MessageFlow");
		EClass SEQUENCE_FLOW = (EClass) eINSTANCE.getEClassifier("SequenceFlow");
		EClass FORMAL_EXPRESSION = (EClass) eINSTANCE.getEClassifier("FormalExpression");
		EClass CALL_ACTIVITY = (EClass) eINSTANCE.getEClassifier("CallActivity");
		EClass START_EVENT = (EClass) eINSTANCE.getEClassifier("StartEvent");
		EClass END_EVENT = (EClass) eINSTANCE.getEClassifier("EndEvent");
		EClass MESSAGE_EVENT_DEFINITION = (EClass) eINSTANCE.getEClassifier("MessageEventDefinition");
		EClass TERMINATE_EVENT_DEFINITION = (EClass) eINSTANCE.getEClassifier("TerminateEventDefinition");
		EClass EXCLUSIVE_GATEWAY = (EClass) eINSTANCE.getEClassifier("ExclusiveGateway");
	}
}
