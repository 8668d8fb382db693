/*
 * Accepts a selection only when it resolves to a Collaboration for which the helper reports a
 * version match with "1.1". Unlike the 1.0 filter, the version-null case is not checked here, and
 * a null pictogram element is rejected.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.ui.utils.IflPropertyHelper;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.AbstractPropertySectionFilter;

public class AdvancePropertyFilterCollaborationV11 extends AbstractPropertySectionFilter{
	
	protected boolean accept(PictogramElement pe) {
		boolean accept = false;
		if (null != pe) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			if(bo instanceof Collaboration && IflPropertyHelper.assertVersionMatch(bo, "1.1")){
				return true;
			}
		}
		return accept;
	}
	
}
