/*
 * Lets the endpoint property section appear only for shapes whose base element is a BPMN
 * Participant.
 */
package com.sap.ifl.ui.properties.endpoint;

import com.sap.ifl.ui.utils.IflPropertyHelper;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Participant;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.AbstractPropertySectionFilter;

/**
 * Describes the <code>PropertySectionFilter</code> that is applied for sender/receiver
 * 
 */
public class GeneralEndPointPropertySectionFilter extends AbstractPropertySectionFilter {

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.graphiti.ui.platform.AbstractPropertySectionFilter #accept(org.eclipse.graphiti.mm.pictograms.
	 * PictogramElement)
	 */
	@Override
	protected boolean accept(PictogramElement pe) {
		// Starts false, so a null shape or any non-participant element is rejected.
		boolean accept = false;
		if (pe != null) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			if (bo instanceof Participant) {
				accept = true;
			}
		}

		return accept;
	}
}
