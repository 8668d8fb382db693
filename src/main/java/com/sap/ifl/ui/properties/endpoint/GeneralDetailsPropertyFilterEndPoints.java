/*
 * Filters which selected diagram elements show the general details tab. An element must pass the
 * parent participant filter and carry extension attributes whose type is the endpoint receiver or
 * endpoint sender value. Both types give the same result, so the order of the two checks does not
 * matter.
 */
package com.sap.ifl.ui.properties.endpoint;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.TypeType;
import com.sap.ifl.ui.properties.AdvancePropertyFilterParticipant;
import com.sap.ifl.ui.utils.IflPropertyHelper;

import org.eclipse.bpmn2.Participant;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class GeneralDetailsPropertyFilterEndPoints extends AdvancePropertyFilterParticipant {

	@Override
	protected boolean accept(PictogramElement pe) {
		boolean accept = false;
		if (super.accept(pe)) {
			FeatureMap extensionAttributes = ((Participant) IflPropertyHelper.getSelectedBaseElement(pe)).getAnyAttribute();
			// Empty attributes mean the type is absent, so the element is rejected.
			if (!extensionAttributes.isEmpty()) {
				// Read the participant's type attribute
				TypeType myProcType = (TypeType) extensionAttributes.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE, true);
				if (TypeType.ENDPOINT_RECEVIER.equals(myProcType)) {
					accept = true;
				}
				else if (TypeType.ENDPOINT_SENDER.equals(myProcType)) {
					accept = true;
				}
			}	
		}
		return accept;

	}

}
