/*
 * Accepts any selection whose business object is a Collaboration, with no version or mode check. A
 * null pictogram element or any other element type yields false.
 */
package com.sap.ifl.ui.properties;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.AbstractPropertySectionFilter;

public class AdvancePropertyFilterCustomError extends AbstractPropertySectionFilter{
	
	protected boolean accept(PictogramElement pe) {
		boolean accept = false;
		if (null != pe) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			accept = bo instanceof Collaboration;
		}
		return accept;
	}
	
}
