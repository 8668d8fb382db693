/*
 * Offers a section only while Util.isPocMode() returns true, and then only when the selected
 * pictogram element resolves to a Collaboration. Outside that mode the element is never resolved
 * and the filter rejects.
 */
package com.sap.ifl.ui.properties;

import com.sap.it.ide.ui.core.util.Util;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Collaboration;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.AbstractPropertySectionFilter;

public class AdvancePropertyFilterCustomConfig extends AbstractPropertySectionFilter{
	
	protected boolean accept(PictogramElement pe) {
		boolean accept = false;
		if (null != pe && (Util.isPocMode())) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			accept = bo instanceof Collaboration;
		}
		return accept;
	}
	
}
