/*
 * Accepts a selection only when it resolves to a Collaboration whose version is either absent or
 * matches "1.0", so this section appears only for those diagrams. A null pictogram element or any
 * other element type is rejected.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.ui.utils.IflPropertyHelper;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.AbstractPropertySectionFilter;

public class AdvancePropertyFilterCollaboration extends AbstractPropertySectionFilter {
	
	protected boolean accept(PictogramElement pe) {
		boolean accept = false;
		if (null != pe) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			if(bo instanceof Collaboration && (IflPropertyHelper.assertVersionNull(bo) 
					|| IflPropertyHelper.assertVersionMatch(bo, "1.0"))) {
				return true;
			}
		}
		return accept;
	}
	
}
