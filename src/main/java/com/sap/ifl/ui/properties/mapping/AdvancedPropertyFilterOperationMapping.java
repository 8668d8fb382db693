/*
 * Decides whether a property section applies to the selected element by accepting only a Mapping
 * activity that is an operation mapping. A present mappingType attribute must equal
 * OperationMapping; without it the mappinguri must end in .opmap, and a null element is rejected.
 */
package com.sap.ifl.ui.properties.mapping;

import com.sap.ifl.ui.utils.IflPropertyHelper;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.AbstractPropertySectionFilter;

public class AdvancedPropertyFilterOperationMapping extends AbstractPropertySectionFilter{
	
	@Override
	protected boolean accept(PictogramElement pe) {
		
		if (pe != null) {
			BaseElement baseelement = IflPropertyHelper.getSelectedBaseElement(pe);
			
			Object objmaptype = IflPropertyHelper.getPropertyTypeValue(IflPropertyHelper.getBaseElementExtensionAttributes(baseelement), "mappingType");
			
			// The attribute takes precedence: once mappingType is set, the uri suffix is ignored
			// even if it ends in .opmap.
			if (objmaptype != null) {

				if (IflPropertyHelper.assertActivityType(baseelement, "Mapping")
						&& IflPropertyHelper.assertPropertyValue(baseelement, "mappingType", "OperationMapping")) {

					return true;

				} else {

					return false;
				}
			} else {

				if (IflPropertyHelper.assertActivityType(baseelement, "Mapping") && IflPropertyHelper
						.assertPropertyValueEndsWith(baseelement, "mappinguri", ".opmap")) {
					return true;
				} else {
					return false;
				}

			}
			

		} else {
			return false;
		}
	}

}
