/*
 * Accepts a selection for this tab only when the element's activity type is Splitter and its
 * splitType property holds IDoc. Both checks are computed, and both must pass; a null pictogram
 * element is rejected at once.
 */
package com.sap.ifl.ui.properties;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

/**
 * Advanced property filter for properties of Idoc SplitterProcessor.
 *
 */
public class AdvancedPropertyFilterIdoc_Splitter extends AdvancePropertyFilterParticipant{

	@Override
	protected boolean accept(PictogramElement pe) {
		if(pe != null){
			
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			
			boolean isValidActivityType = com.sap.ifl.ui.utils.IflPropertyHelper.assertActivityType(bo, "Splitter");
			
			boolean isValidSplitType = com.sap.ifl.ui.utils.IflPropertyHelper.assertPropertyValue(bo, "splitType", "IDoc");
			
			if(isValidActivityType && isValidSplitType){
				return true;
			}				
		}
		return false;
	}
}
