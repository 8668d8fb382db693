// Stand-in for the BPMN2 model's package implementation (not served by any registry): the BPMN 2.0 classes this project uses.
package org.eclipse.bpmn2.impl;

import org.eclipse.bpmn2.Bpmn2Factory;
import org.eclipse.bpmn2.Bpmn2Package;
import org.eclipse.bpmn2.di.BpmnDiFactory;
import org.eclipse.dd.dc.DcFactory;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/** The bpmn2 package; {@link #init()} also creates the bpmndi, dc and di packages it refers to. */
public class Bpmn2PackageImpl extends ModelBuilder.ModelPackage implements Bpmn2Package {
	private static Bpmn2PackageImpl instance;

	private Bpmn2PackageImpl() {
		super("bpmn2", "org.eclipse.bpmn2", Bpmn2Factory.eINSTANCE, Specs.BPMN2);
	}

	/** Creates and registers the four packages once. */
	public static synchronized Bpmn2Package init() {
		if (instance == null) {
			instance = new Bpmn2PackageImpl();
			new ModelBuilder.ModelPackage("bpmndi", "org.eclipse.bpmn2.di", BpmnDiFactory.eINSTANCE, Specs.BPMNDI);
			new ModelBuilder.ModelPackage("dc", "org.eclipse.dd.dc", DcFactory.eINSTANCE, Specs.DC);
			new ModelBuilder.ModelPackage("di", "org.eclipse.dd.di", new ModelBuilder.ModelFactory(), Specs.DI);
			complete();
		}
		return instance;
	}

	/** A class of one of the four packages, by the package's prefix and the class name. */
	public static EClass eClass(String prefix, String name) {
		// The library's package class has no such lookup. This one calls init() first so that the
		// registry holds all four packages before the lookup.
		init();
		return (EClass) EPackage.Registry.INSTANCE.getEPackage(ModelBuilder.NS.get(prefix)).getEClassifier(name);
	}

	/** The class specs (see {@link ModelBuilder}); apart so that they exist before the interfaces start the package. */
	private static final class Specs {
		/**
		 * Where the library defines its classes and features in generated Java code, this stub
		 * builds them at run time from these string specs. A class not listed here is absent from
		 * the model.
		 */
		static final String[][] BPMN2 = {
				{ "-BaseElement", "+*documentation:Documentation",
						"+*extensionValues=extensionElements:ExtensionAttributeValue", "!id:String", "anyAttribute:%attr" },
				{ "Documentation:BaseElement", "#text:String", "textFormat:String" },
				{ "ExtensionAttributeValue", "value:%elem" },
				{ "-RootElement:BaseElement" },
				{ "Definitions:BaseElement", "name:String", "targetNamespace:String",
						"+*rootElements=rootElement:RootElement", "+*diagrams=bpmndi~BPMNDiagram:BPMNDiagram" },
				{ "-CallableElement:RootElement", "name:String" },
				{ "-FlowElementsContainer:BaseElement", "+*flowElements=flowElement:FlowElement" },
				{ "Process:CallableElement,FlowElementsContainer" },
				{ "Collaboration:RootElement", "name:String", "+*participants=participant:Participant",
						"+*messageFlows=messageFlow:MessageFlow" },
				{ "-InteractionNode" },
				{ "Participant:BaseElement,InteractionNode", "name:String", "@processRef:Process",
						"+participantMultiplicity:ParticipantMultiplicity" },
				{ "ParticipantMultiplicity:BaseElement", "minimum:int", "maximum:int" },
				{ "MessageFlow:BaseElement", "name:String", "@sourceRef:InteractionNode", "@targetRef:InteractionNode" },
				{ "-FlowElement:BaseElement", "name:String" },
				{ "-FlowNode:FlowElement", "*incoming:SequenceFlow/targetRef", "*outgoing:SequenceFlow/sourceRef" },
				{ "SequenceFlow:FlowElement", "+conditionExpression:Expression", "@sourceRef:FlowNode/outgoing",
						"@targetRef:FlowNode/incoming" },
				{ "Expression:BaseElement" },
				{ "FormalExpression:Expression", "#body:String", "language:String" },
				{ "-Activity:FlowNode", "+loopCharacteristics:LoopCharacteristics" },
				{ "CallActivity:Activity" },
				{ "-Task:Activity,InteractionNode" },
				{ "ServiceTask:Task" },
				{ "SubProcess:Activity,FlowElementsContainer" },
				{ "-Event:FlowNode,InteractionNode" },
				{ "-CatchEvent:Event", "+*eventDefinitions=eventDefinition:EventDefinition" },
				{ "-ThrowEvent:Event", "+*eventDefinitions=eventDefinition:EventDefinition" },
				{ "StartEvent:CatchEvent" },
				{ "EndEvent:ThrowEvent" },
				{ "IntermediateCatchEvent:CatchEvent" },
				{ "-EventDefinition:RootElement" },
				{ "ErrorEventDefinition:EventDefinition" },
				{ "EscalationEventDefinition:EventDefinition" },
				{ "MessageEventDefinition:EventDefinition" },
				{ "TerminateEventDefinition:EventDefinition" },
				{ "TimerEventDefinition:EventDefinition" },
				{ "-Gateway:FlowNode" },
				{ "ExclusiveGateway:Gateway", "@default:SequenceFlow" },
				{ "ParallelGateway:Gateway" },
				{ "-LoopCharacteristics:BaseElement" },
				{ "StandardLoopCharacteristics:LoopCharacteristics", "+loopCondition:Expression", "loopMaximum:int" },
				{ "DataStore:RootElement", "name:String" },
				{ "DataStoreReference:FlowElement", "@dataStoreRef:DataStore" },
				{ "Lane:BaseElement", "name:String" },
				{ "DocumentRoot", "%", "definitions:Definitions", "rootElement:RootElement", "process:Process>rootElement",
						"collaboration:Collaboration>rootElement", "dataStore:DataStore>rootElement",
						"eventDefinition:EventDefinition>rootElement",
						"errorEventDefinition:ErrorEventDefinition>eventDefinition",
						"escalationEventDefinition:EscalationEventDefinition>eventDefinition",
						"messageEventDefinition:MessageEventDefinition>eventDefinition",
						"terminateEventDefinition:TerminateEventDefinition>eventDefinition",
						"timerEventDefinition:TimerEventDefinition>eventDefinition", "flowElement:FlowElement",
						"sequenceFlow:SequenceFlow>flowElement", "callActivity:CallActivity>flowElement",
						"serviceTask:ServiceTask>flowElement", "subProcess:SubProcess>flowElement",
						"startEvent:StartEvent>flowElement", "endEvent:EndEvent>flowElement",
						"intermediateCatchEvent:IntermediateCatchEvent>flowElement",
						"exclusiveGateway:ExclusiveGateway>flowElement", "parallelGateway:ParallelGateway>flowElement",
						"dataStoreReference:DataStoreReference>flowElement", "loopCharacteristics:LoopCharacteristics",
						"standardLoopCharacteristics:StandardLoopCharacteristics>loopCharacteristics" } };
		static final String[][] BPMNDI = {
				{ "BPMNDiagram:Diagram", "+plane=BPMNPlane:BPMNPlane" },
				{ "BPMNPlane:Plane", "@bpmnElement:BaseElement" },
				{ "BPMNShape:LabeledShape", "+label=BPMNLabel:BPMNLabel", "@bpmnElement:BaseElement",
						"isHorizontal:boolean", "isExpanded:boolean" },
				{ "BPMNEdge:LabeledEdge", "+label=BPMNLabel:BPMNLabel", "@bpmnElement:BaseElement",
						"@sourceElement:DiagramElement", "@targetElement:DiagramElement" },
				{ "BPMNLabel:Label" },
				{ "DocumentRoot", "%", "BPMNDiagram:BPMNDiagram", "BPMNPlane:BPMNPlane",
						"BPMNShape:BPMNShape>di~DiagramElement", "BPMNEdge:BPMNEdge>di~DiagramElement",
						"BPMNLabel:BPMNLabel" } };
		static final String[][] DC = {
				{ "Bounds", "x:float", "y:float", "width:float", "height:float" },
				{ "Point", "x:float", "y:float" } };
		static final String[][] DI = {
				{ "-DiagramElement", "!id:String" },
				{ "-Node:DiagramElement" },
				{ "-Edge:DiagramElement", "+*waypoint:Point" },
				{ "-Diagram", "name:String", "!id:String" },
				{ "-Plane:Node", "+*planeElement=DiagramElement:DiagramElement" },
				{ "-Shape:Node", "+bounds=dc~Bounds:Bounds" },
				{ "-LabeledShape:Shape" },
				{ "-LabeledEdge:Edge" },
				{ "-Label:Node", "+bounds=dc~Bounds:Bounds" },
				{ "DocumentRoot", "%", "DiagramElement:DiagramElement" } };
	}

	/**
	 * The library's Bpmn2FactoryImpl is a top-level class with one create method per class. Here
	 * every creation goes through ModelFactory's reflective lookup of the Impl class.
	 */
	public static class Bpmn2FactoryImpl extends ModelBuilder.ModelFactory implements Bpmn2Factory {
	}

	public static class BpmnDiFactoryImpl extends ModelBuilder.ModelFactory implements BpmnDiFactory {
	}

	public static class DcFactoryImpl extends ModelBuilder.ModelFactory implements DcFactory {
	}
}
