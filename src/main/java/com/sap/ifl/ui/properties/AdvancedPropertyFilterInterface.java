/*
 * Accepts a selected diagram element only when its business object is a BPMN MessageFlow. A null
 * pictogram element, a null business object or any other type gives false.
 */
package com.sap.ifl.ui.properties;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class AdvancedPropertyFilterInterface extends AdvancePropertyFilterParticipant{

	@Override
	protected boolean accept(PictogramElement pe) {
		boolean accept = false;
		if(pe != null){
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			accept = bo instanceof MessageFlow;
		}
		
		return accept;
	}

}
