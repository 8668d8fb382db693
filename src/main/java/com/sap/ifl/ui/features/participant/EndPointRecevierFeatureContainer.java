/*
 * Binds receiver endpoint participants to their features: the shared AddEndPointFeature draws them
 * and CreateEndPointRecevierFeature creates them. canApplyTo picks this container only for
 * participants whose type extension attribute is ENDPOINT_RECEVIER.
 */
package com.sap.ifl.ui.features.participant;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.TypeType;

import org.eclipse.bpmn2.Participant;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;

public class EndPointRecevierFeatureContainer extends IflParticipantFeatureContainer {

	@Override
	public IAddFeature getAddFeature(IFeatureProvider fp) {
		return new AddEndPointFeature(fp);
	}

	@Override
	public ICreateFeature getCreateFeature(IFeatureProvider fp) {
		return new CreateEndPointRecevierFeature(fp);
	}

	@Override
	public boolean canApplyTo(Object o) {
		boolean canApply = super.canApplyTo(o);
		// Only after the inherited check passes is o cast to Participant and its type attribute
		// read.
		if (canApply) {
			Participant p = (Participant) o;
			FeatureMap extensionAttributes = p.getAnyAttribute();
			TypeType particapntType = (TypeType) extensionAttributes.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE, true);
			// A missing type attribute reads as null and fails this test, so untagged participants
			// are rejected.
			if (TypeType.ENDPOINT_RECEVIER.equals(particapntType)) {
				canApply = true;
			} else {
				canApply = false;
			}
		}

		return canApply;
	}
}
