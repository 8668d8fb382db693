/*
 * Shows this section only when the selected element's activity type is Splitter and its splitType
 * equals PKCS#7/CMS Signature-Content Splitter. A null pictogram element, or a failure of either
 * check, yields false.
 */
package com.sap.ifl.ui.properties;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class AdvancedPropertyFilterPKCS_Splitter extends AdvancePropertyFilterParticipant{
	
	@Override
	protected boolean accept(PictogramElement pe) {
		if(pe != null){
			
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			
			boolean isValidActivityType = com.sap.ifl.ui.utils.IflPropertyHelper.assertActivityType(bo, "Splitter");
			
			boolean isValidSplitType = com.sap.ifl.ui.utils.IflPropertyHelper.assertPropertyValue(bo, "splitType", "PKCS#7/CMS Signature-Content Splitter");
			
			if(isValidActivityType && isValidSplitType){
				return true;
			}				
		}
		return false;
	}
}
