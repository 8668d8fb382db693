/*
 * Registers the integration-process palette entry, named after TypeType.INTEGRATION_PROCESS and
 * placed in the "Others" palette group. Each getFeatureContainer call hands out a fresh
 * IntegrationProcessFeatureContainer, and the three-argument constructor passes id, name and
 * description straight to AbstractFeature.
 */
package com.sap.ifl.ui.features.participant;

import com.sap.ifl.model.ifl.TypeType;
import com.sap.it.ide.ui.core.api.pluggablity.AbstractFeature;

import org.eclipse.bpmn2.modeler.core.features.IFeatureContainer;

public class IflProcessFeature extends AbstractFeature 
{

	@Override
    public IFeatureContainer getFeatureContainer() {
        return new IntegrationProcessFeatureContainer();
    }
	
	@Override	
	public String getName() {
		return TypeType.INTEGRATION_PROCESS.toString();
	}
	
	@Override	
	public String getPaletteGroupId() {
		return "Others";
	}

	public IflProcessFeature() {
		super();
	}
	public IflProcessFeature( String featureId,	String featureName,	String featureDesc) {
		super(featureId, featureName, featureDesc);
	}
}
