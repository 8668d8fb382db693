// Stand-in for the BPMN2 model's org.eclipse.dd.dc.DcFactory (not served by any registry): only what this project calls.
package org.eclipse.dd.dc;

import org.eclipse.bpmn2.impl.Bpmn2PackageImpl;
import org.eclipse.emf.ecore.EFactory;

public interface DcFactory extends EFactory {
	DcFactory eINSTANCE = new Bpmn2PackageImpl.DcFactoryImpl();

	default Bounds createBounds() {
		return (Bounds) create(Bpmn2PackageImpl.eClass("dc", "Bounds"));
	}

	default Point createPoint() {
		return (Point) create(Bpmn2PackageImpl.eClass("dc", "Point"));
	}
}
