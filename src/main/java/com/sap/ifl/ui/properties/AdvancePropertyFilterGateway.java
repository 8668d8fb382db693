/*
 * Accepts a selection only when its pictogram element resolves to an ExclusiveGateway. Other
 * gateway kinds, other elements and a null pictogram element are rejected, so the section stays
 * hidden for them.
 */
package com.sap.ifl.ui.properties;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.AbstractPropertySectionFilter;

public class AdvancePropertyFilterGateway extends AbstractPropertySectionFilter{
	
	protected boolean accept(PictogramElement pe) {
		boolean accept = false;
		if (null != pe) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			accept = (bo instanceof ExclusiveGateway);
		}
		return accept;
	}
	
}
