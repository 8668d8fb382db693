/*
 * Accepts the selected element for a property section only if it is a Mapping activity of XSLT
 * kind at version 1.0.0. The kind comes from mappingType equal to XSLTMapping when that attribute
 * exists, otherwise from a mappinguri ending in xsl or xslt; a null element is rejected.
 */
package com.sap.ifl.ui.properties.mapping;

import com.sap.ifl.ui.utils.IflPropertyHelper;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.AbstractPropertySectionFilter;

public class AdvancedPropertyFilterXSLTMapping extends AbstractPropertySectionFilter {

	@Override
	protected boolean accept(PictogramElement pe) {

		if (pe != null) {

			BaseElement baseelement = IflPropertyHelper.getSelectedBaseElement(pe);
			Object objmaptype = IflPropertyHelper.getPropertyTypeValue(IflPropertyHelper.getBaseElementExtensionAttributes(baseelement), "mappingType");
			
			if (objmaptype != null) {

				if (IflPropertyHelper.assertActivityType(baseelement, "Mapping")
						&& IflPropertyHelper.assertPropertyValue(baseelement, "mappingType", "XSLTMapping") && IflPropertyHelper.assertVersionMatch(baseelement, "1.0.0")) {

					return true;

				} else {

					return false;
				}
			} else {

				// Both suffixes are tested because a uri ending in .xslt does not end in xsl; the
				// 1.0.0 version check applies in this branch as well.
				if (IflPropertyHelper.assertActivityType(baseelement, "Mapping") && (IflPropertyHelper
						.assertPropertyValueEndsWith(baseelement, "mappinguri", "xsl") || IflPropertyHelper.assertPropertyValueEndsWith(baseelement, "mappinguri", "xslt") ) && IflPropertyHelper.assertVersionMatch(baseelement, "1.0.0")) {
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
