/*
 * Shows this property section only for a non-null pictogram element whose selected base element
 * passes the looping process call check for "LoopingProcess".
 */
package com.sap.it.ide.ifl.ui.custom.actions;

import com.sap.ifl.ui.properties.IflPropertyHelper;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.AbstractPropertySectionFilter;

public class ProcessCallPropertyFilterForLooping extends
		AbstractPropertySectionFilter {

	@Override
	protected boolean accept(PictogramElement pe) {
		if (pe != null) { 
			BaseElement bo = IflPropertyHelper
					.getSelectedBaseElement(pe);
			// This helper comes from a different package than the imported IflPropertyHelper that
			// resolved the element.
			boolean result = com.sap.ifl.ui.utils.IflPropertyHelper
					.assertLoopingProcessCallType(bo,
							"LoopingProcess");
			return result;
		}
		return false;
	}
}
