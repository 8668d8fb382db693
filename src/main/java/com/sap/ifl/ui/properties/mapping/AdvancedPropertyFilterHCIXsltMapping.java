/*
 * Limits a property section to elements whose activity type is hcimapping and whose
 * subActivityType is hcixsltmapping, rejecting a null selection.
 */
package com.sap.ifl.ui.properties.mapping;

import com.sap.ifl.ui.properties.AdvancePropertyFilterParticipant;
import com.sap.ifl.ui.utils.IflPropertyHelper;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class AdvancedPropertyFilterHCIXsltMapping extends AdvancePropertyFilterParticipant	 {
	
	@Override
	protected boolean accept(PictogramElement pe) {
		
		if (pe != null) {
			BaseElement baseelement = IflPropertyHelper.getSelectedBaseElement(pe);
			
			// Both conditions must hold, so an hcimapping element with any other subActivityType
			// returns false.
			if (IflPropertyHelper.assertActivityType(baseelement, "hcimapping")
					&& IflPropertyHelper.assertPropertyValue(baseelement, "subActivityType", "hcixsltmapping")) {

				return true;

			} else {

				return false;
			}
			

		} else {
			return false;
		}
	}

}
