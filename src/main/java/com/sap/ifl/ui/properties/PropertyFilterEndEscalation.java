/*
 * Decides whether the escalation end event property section applies to a selected diagram element.
 * accept returns true only when the element's business object is an EndEvent with exactly one
 * event definition, and that definition is an EscalationEventDefinition. A null element or any
 * other shape yields false.
 */
package com.sap.ifl.ui.properties;

import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.EscalationEventDefinition;
import org.eclipse.bpmn2.EventDefinition;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.AbstractPropertySectionFilter;

/**
 * Property filter for an End Escalation flowstep
 */
public class PropertyFilterEndEscalation extends AbstractPropertySectionFilter {

	@Override
	protected boolean accept(PictogramElement pe) {
		boolean accept = false;

		if (pe != null) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);
			if (bo instanceof EndEvent) { // Check if it is a EndEvent
				List<EventDefinition> eventDefinitions = ((EndEvent) bo).getEventDefinitions();
				// An end event with several definitions is rejected even when one of them is an
				// escalation.
				if (eventDefinitions != null && eventDefinitions.size() == 1
						&& eventDefinitions.get(0) instanceof EscalationEventDefinition) {
					return true;
				}
			}
		}

		return accept;
	}
}
