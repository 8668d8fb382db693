/*
 * Accepts a selection only when it is a SequenceFlow whose source node is an ExclusiveGateway, so
 * the section appears on flows leaving such a gateway.
 */
package com.sap.ifl.ui.properties;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.FlowNode;
import org.eclipse.bpmn2.SequenceFlow;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.AbstractPropertySectionFilter;

public class AdvancePropertyFilterSequenceFlow extends AbstractPropertySectionFilter {
	
	protected boolean accept(PictogramElement pe) {
		boolean accept = false;
		if (null != pe) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			if( bo instanceof SequenceFlow){
				SequenceFlow sf= (SequenceFlow)bo;
				FlowNode sourceRef = sf.getSourceRef();
				// The non-short-circuit & evaluates both sides, but instanceof is already false
				// for null, so a missing source still gives false.
				if(null != sourceRef & sourceRef instanceof ExclusiveGateway){
					accept = true;
				}
			}
		}
		return accept;
	}
	
}
