// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.utils.BusinessObjectUtil (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.utils;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;

public class BusinessObjectUtil {

	/** The element's linked business object; a label answers with the object of the element it labels. */
	public static EObject getBusinessObjectForPictogramElement(PictogramElement pe) {
		if (pe == null)
			return null;
		EObject bo = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(pe);
		if (bo == null && FeatureSupport.isLabelShape(pe))
			bo = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(FeatureSupport.getLabelOwner(pe));
		return bo;
	}
}
