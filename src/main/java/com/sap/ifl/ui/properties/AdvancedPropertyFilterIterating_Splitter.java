/*
 * Shows this section for a selected element whose activity type is Splitter and whose splitType is
 * either Camel or IteratingSplitter. A null pictogram element is rejected.
 */
package com.sap.ifl.ui.properties;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class AdvancedPropertyFilterIterating_Splitter extends AdvancePropertyFilterParticipant{

	@Override
	protected boolean accept(PictogramElement pe) {
		if(pe != null){
			
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			
			boolean isValidActivityType = com.sap.ifl.ui.utils.IflPropertyHelper.assertActivityType(bo, "Splitter");
			
			boolean isValidSplitCamelType = com.sap.ifl.ui.utils.IflPropertyHelper.assertPropertyValue(bo, "splitType", "Camel");
			
			boolean isValidSplitIteratingType = com.sap.ifl.ui.utils.IflPropertyHelper.assertPropertyValue(bo, "splitType", "IteratingSplitter");
			
			// Either splitType value opens the section, but only after the Splitter activity type
			// has passed.
			if(isValidActivityType){
				if(isValidSplitCamelType || isValidSplitIteratingType){
					return true;
				}
			}							
		}
		return false;
	}
}
