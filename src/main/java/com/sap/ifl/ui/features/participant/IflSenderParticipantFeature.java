/*
 * Registers the sender endpoint palette entry, named after TypeType.ENDPOINT_SENDER and placed in
 * the "Others" palette group. Each getFeatureContainer call returns a new
 * EndPointSenderFeatureContainer. Only getName, getPaletteGroupId and getFeatureContainer are
 * overridden here.
 */
package com.sap.ifl.ui.features.participant;

import com.sap.ifl.model.ifl.TypeType;
import com.sap.it.ide.ui.core.api.pluggablity.AbstractFeature;

import org.eclipse.bpmn2.modeler.core.features.IFeatureContainer;

public class IflSenderParticipantFeature extends AbstractFeature {

	@Override
    public IFeatureContainer getFeatureContainer() {
        return new EndPointSenderFeatureContainer();
    }
	
	@Override	
	public String getName() {
		return TypeType.ENDPOINT_SENDER.toString();
	}
	
	@Override	
	public String getPaletteGroupId() {
		return "Others";
	}

	public IflSenderParticipantFeature() {
		super();
	}
	public IflSenderParticipantFeature( String featureId,	String featureName,	String featureDesc) {
		super(TypeType.ENDPOINT_SENDER.toString(),	TypeType.ENDPOINT_SENDER.toString(),	"");
	}
}
