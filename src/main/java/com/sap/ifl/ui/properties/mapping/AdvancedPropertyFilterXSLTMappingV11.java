/*
 * Accepts the selected element for a property section only when it is a Mapping activity with
 * subActivityType XSLTMapping at version 1.1.0, rejecting a null selection.
 */
package com.sap.ifl.ui.properties.mapping;

import com.sap.ifl.ui.utils.IflPropertyHelper;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.AbstractPropertySectionFilter;

public class AdvancedPropertyFilterXSLTMappingV11 extends AbstractPropertySectionFilter {

	@Override
	protected boolean accept(PictogramElement pe) {

		if (pe != null) {

			BaseElement baseelement = IflPropertyHelper.getSelectedBaseElement(pe);
			// All three tests must pass, so a 1.0.0 XSLT mapping is not accepted here.
			if (IflPropertyHelper.assertActivityType(baseelement, "Mapping")
					&& IflPropertyHelper.assertPropertyValue(baseelement, "subActivityType", "XSLTMapping")
					&& IflPropertyHelper.assertVersionMatch(baseelement, "1.1.0")) {

				return true;

			} else {

				return false;
			}

		} else {
			return false;
		}
	}

}
