/*
 * Feature container for participants whose type extension attribute marks them as integration
 * processes. It supplies the dedicated add and create features and inherits layout and update from
 * IflParticipantFeatureContainer.
 */
package com.sap.ifl.ui.features.participant;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.TypeType;

import org.eclipse.bpmn2.Participant;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IFeatureProvider;

public class IntegrationProcessFeatureContainer extends IflParticipantFeatureContainer {

	public IntegrationProcessFeatureContainer() {
		super();
	}

	@Override
	public IAddFeature getAddFeature(IFeatureProvider fp) {
		return new AddIntegrationProcessFeature(fp);
	}
	
	public ICreateFeature getCreateFeature(IFeatureProvider fp) {
		return new CreateIntegrationProcessFeature(fp);
	}
	
	@Override
	public boolean canApplyTo(Object o) {
		
		boolean canApply = super.canApplyTo(o);
		if(canApply) {
			// The cast assumes that anything the superclass accepts is a Participant.
			Participant p = (Participant)o;
			FeatureMap extensionAttributes = p.getAnyAttribute();
			 // Reads the type from the participant's extension attributes; a participant without
			 // it yields null and is refused, as is any other type.
			 TypeType particapntType = (TypeType) extensionAttributes.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE, true);
			 if(TypeType.INTEGRATION_PROCESS.equals(particapntType)) {
				 return true;
			 }else {
				 return false;
			 }
		}
		return canApply;
	}
	

	
}
