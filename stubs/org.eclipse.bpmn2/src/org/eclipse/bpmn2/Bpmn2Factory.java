// Stand-in for the BPMN2 model's org.eclipse.bpmn2.Bpmn2Factory (not served by any registry): only what this project calls.
package org.eclipse.bpmn2;

import org.eclipse.bpmn2.impl.Bpmn2PackageImpl;
import org.eclipse.emf.ecore.EFactory;

/**
 * Only these create methods exist in this stub, unlike the generated Bpmn2Factory, which has one
 * for every model class, such as createTask or createParallelGateway.
 */
public interface Bpmn2Factory extends EFactory {
	Bpmn2Factory eINSTANCE = new Bpmn2PackageImpl.Bpmn2FactoryImpl();

	default Definitions createDefinitions() {
		return (Definitions) create(Bpmn2Package.Literals.DEFINITIONS);
	}

	default DocumentRoot createDocumentRoot() {
		return (DocumentRoot) create(Bpmn2Package.Literals.DOCUMENT_ROOT);
	}

	default Documentation createDocumentation() {
		return (Documentation) create(Bpmn2Package.Literals.DOCUMENTATION);
	}

	default ExtensionAttributeValue createExtensionAttributeValue() {
		return (ExtensionAttributeValue) create(Bpmn2Package.Literals.EXTENSION_ATTRIBUTE_VALUE);
	}

	default Process createProcess() {
		return (Process) create(Bpmn2Package.Literals.PROCESS);
	}

	default Participant createParticipant() {
		return (Participant) create(Bpmn2Package.Literals.PARTICIPANT);
	}

	default MessageFlow createMessageFlow() {
		return (MessageFlow) create(Bpmn2Package.Literals.MESSAGE_FLOW);
	}

	default SequenceFlow createSequenceFlow() {
		return (SequenceFlow) create(Bpmn2Package.Literals.SEQUENCE_FLOW);
	}

	default FormalExpression createFormalExpression() {
		return (FormalExpression) create(Bpmn2Package.Literals.FORMAL_EXPRESSION);
	}

	default CallActivity createCallActivity() {
		return (CallActivity) create(Bpmn2Package.Literals.CALL_ACTIVITY);
	}

	default StartEvent createStartEvent() {
		return (StartEvent) create(Bpmn2Package.Literals.START_EVENT);
	}

	default EndEvent createEndEvent() {
		return (EndEvent) create(Bpmn2Package.Literals.END_EVENT);
	}

	default MessageEventDefinition createMessageEventDefinition() {
		return (MessageEventDefinition) create(Bpmn2Package.Literals.MESSAGE_EVENT_DEFINITION);
	}

	default TerminateEventDefinition createTerminateEventDefinition() {
		return (TerminateEventDefinition) create(Bpmn2Package.Literals.TERMINATE_EVENT_DEFINITION);
	}

	default ExclusiveGateway createExclusiveGateway() {
		return (ExclusiveGateway) create(Bpmn2Package.Literals.EXCLUSIVE_GATEWAY);
	}

}
