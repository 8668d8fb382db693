/*
 * Registers channel connections with the editor under the name "Message Flow" in the "Connectors"
 * palette group. Constructors pass their identifiers straight to AbstractFeature.
 */
package com.sap.ifl.ui.features.connection;

import com.sap.it.ide.ui.core.api.pluggablity.AbstractFeature;

import org.eclipse.bpmn2.modeler.core.features.IFeatureContainer;

/**
 * Feature provider for Message Flow / Channels
 *
 */
public class IflMessageFlowFeature extends AbstractFeature {
	
	/**
	 * Default constructor
	 */
	public IflMessageFlowFeature() {
		super();
	}
	/**
	 * @param featureId
	 * @param featureName
	 * @param featureDesc
	 */
	public IflMessageFlowFeature(String featureId, String featureName, String featureDesc) {
		super(featureId, featureName, featureDesc);
	}

	@Override
	public IFeatureContainer getFeatureContainer() {
		// Each call builds a fresh container, so each container keeps its own cached label update
		// feature.
		return new ChannelFeatureContainer();
	}

	@Override
	public String getName() {
		return "Message Flow";
	}
	
	@Override
	public String getPaletteGroupId() {
		return "Connectors";
	}
}
