/*
 * Decides whether the advanced property tab applies to a selected diagram element. The element
 * must first pass the parent participant filter, then have a non-empty set of extension attributes
 * whose type attribute is the endpoint sender or endpoint receiver value; every other selection is
 * rejected.
 */
package com.sap.ifl.ui.properties.endpoint;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.TypeType;
import com.sap.ifl.ui.properties.AdvancePropertyFilterParticipant;
import com.sap.ifl.ui.properties.IflPropertyHelper;

import org.eclipse.bpmn2.Participant;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class AdvancedPropertyFilterEndPoint extends AdvancePropertyFilterParticipant {

	@Override
	protected boolean accept(PictogramElement pe) {
		boolean accept = false;
		if (super.accept(pe)) {
			FeatureMap extensionAttributes = ((Participant) IflPropertyHelper.getSelectedBaseElement(pe)).getAnyAttribute();
			// With no extension attributes there is no type to read, so the element is rejected.
			if (!extensionAttributes.isEmpty()) {

				TypeType myProcType = (TypeType) extensionAttributes.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE, true);
				if (TypeType.ENDPOINT_SENDER.equals(myProcType) || TypeType.ENDPOINT_RECEVIER.equals(myProcType))
					accept = true;
				
			}	
		}
		return accept;

	}

}
