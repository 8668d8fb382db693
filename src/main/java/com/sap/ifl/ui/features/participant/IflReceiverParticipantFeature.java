/*
 * Registers the receiver endpoint palette entry, named after TypeType.ENDPOINT_RECEVIER and placed
 * in the "Others" palette group. Each getFeatureContainer call returns a new
 * EndPointRecevierFeatureContainer.
 */
package com.sap.ifl.ui.features.participant;

import com.sap.ifl.model.ifl.TypeType;
import com.sap.it.ide.ui.core.api.pluggablity.AbstractFeature;

import org.eclipse.bpmn2.modeler.core.features.IFeatureContainer;

public class IflReceiverParticipantFeature extends AbstractFeature {

	@Override
    public IFeatureContainer getFeatureContainer() {
        return new EndPointRecevierFeatureContainer();
    }
	
	@Override	
	public String getName() {
		return TypeType.ENDPOINT_RECEVIER.toString();
	}
	
	@Override	
	public String getPaletteGroupId() {
		return "Others";
	}

	public IflReceiverParticipantFeature() {
		super();
	}
	/**
	 * Passes id, name and description unchanged to AbstractFeature.
	 */
	public IflReceiverParticipantFeature( String featureId,	String featureName,	String featureDesc) {
		super(featureId, featureName, featureDesc);
	}
}
