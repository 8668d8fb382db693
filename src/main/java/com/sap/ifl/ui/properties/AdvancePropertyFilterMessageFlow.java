/*
 * Accepts a selection only when its pictogram element resolves to a MessageFlow. Every other
 * element type and a null pictogram element make the filter return false.
 */
package com.sap.ifl.ui.properties;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.AbstractPropertySectionFilter;

public class AdvancePropertyFilterMessageFlow  extends AbstractPropertySectionFilter {
	
	protected boolean accept(PictogramElement pe) {
		boolean accept = false;
		if (null != pe) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			accept = (bo instanceof MessageFlow);
		}
		return accept;
	}
	
}
