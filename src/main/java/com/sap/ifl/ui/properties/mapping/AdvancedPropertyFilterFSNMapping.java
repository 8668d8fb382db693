/*
 * Decides whether a property section applies to the selected diagram element by accepting only a
 * Mapping activity that is an FSN mapping. When the mappingType extension attribute exists it must
 * equal FSNMapping; otherwise the decision falls back to a prefix test on mappinguri, and a null
 * element is rejected.
 */
package com.sap.ifl.ui.properties.mapping;

import com.sap.ifl.ui.utils.IflPropertyHelper;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.AbstractPropertySectionFilter;

public class AdvancedPropertyFilterFSNMapping extends AbstractPropertySectionFilter	 {
	
	@Override
	protected boolean accept(PictogramElement pe) {
		
		if (pe != null) {
			BaseElement baseelement = IflPropertyHelper.getSelectedBaseElement(pe);
			
			Object objmaptype = IflPropertyHelper.getPropertyTypeValue(IflPropertyHelper.getBaseElementExtensionAttributes(baseelement), "mappingType");
			
			// Elements without a mappingType attribute are recognised by their mappinguri alone,
			// so a Mapping whose uri begins with fsn-mapping is still accepted.
			if (objmaptype != null) {

				if (IflPropertyHelper.assertActivityType(baseelement, "Mapping")
						&& IflPropertyHelper.assertPropertyValue(baseelement, "mappingType", "FSNMapping")) {

					return true;

				} else {

					return false;
				}
			} else {

				if (IflPropertyHelper.assertActivityType(baseelement, "Mapping") && IflPropertyHelper
						.assertPropertyValueStartsWith(baseelement, "mappinguri", "fsn-mapping")) {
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
