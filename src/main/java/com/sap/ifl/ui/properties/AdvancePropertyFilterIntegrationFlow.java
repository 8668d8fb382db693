/*
 * Accepts a selection whenever the business object behind the pictogram element is a
 * Collaboration, regardless of version. A null element or any other type returns false, hiding the
 * section.
 */
package com.sap.ifl.ui.properties;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.AbstractPropertySectionFilter;

public class AdvancePropertyFilterIntegrationFlow extends AbstractPropertySectionFilter{
	
	protected boolean accept(PictogramElement pe) {
		boolean accept = false;
		if (null != pe) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			accept = (bo instanceof Collaboration);
		}
		return accept;
	}
	
}
