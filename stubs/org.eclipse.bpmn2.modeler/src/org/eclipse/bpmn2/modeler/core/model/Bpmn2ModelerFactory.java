// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.model.Bpmn2ModelerFactory (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.model;

import org.eclipse.bpmn2.Bpmn2Factory;
import org.eclipse.bpmn2.Bpmn2Package;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/** Creates BPMN2 elements by interface type, with an id unique in the given resource. */
public class Bpmn2ModelerFactory {

	@SuppressWarnings("unchecked")
	public static <T extends EObject> T create(Resource resource, Class<T> type) {
		EClass eClass = (EClass) Bpmn2Package.eINSTANCE.getEClassifier(type.getSimpleName());
		if (eClass == null)
			throw new IllegalArgumentException("Not a BPMN2 element type: " + type.getName());
		T object = (T) Bpmn2Factory.eINSTANCE.create(eClass);
		ModelUtil.setID(object, resource);
		return object;
	}
}
