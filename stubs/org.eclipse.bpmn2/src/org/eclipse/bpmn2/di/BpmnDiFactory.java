// Stand-in for the BPMN2 model's org.eclipse.bpmn2.di.BpmnDiFactory (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.di;

import org.eclipse.bpmn2.impl.Bpmn2PackageImpl;
import org.eclipse.emf.ecore.EFactory;

public interface BpmnDiFactory extends EFactory {
	BpmnDiFactory eINSTANCE = new Bpmn2PackageImpl.BpmnDiFactoryImpl();

	default BPMNDiagram createBPMNDiagram() {
		return (BPMNDiagram) create(Bpmn2PackageImpl.eClass("bpmndi", "BPMNDiagram"));
	}

	default BPMNPlane createBPMNPlane() {
		return (BPMNPlane) create(Bpmn2PackageImpl.eClass("bpmndi", "BPMNPlane"));
	}

	default BPMNShape createBPMNShape() {
		return (BPMNShape) create(Bpmn2PackageImpl.eClass("bpmndi", "BPMNShape"));
	}

	default BPMNEdge createBPMNEdge() {
		return (BPMNEdge) create(Bpmn2PackageImpl.eClass("bpmndi", "BPMNEdge"));
	}
}
