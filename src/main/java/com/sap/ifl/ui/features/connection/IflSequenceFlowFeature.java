package com.sap.ifl.ui.features.connection;

import com.sap.it.ide.ui.core.api.pluggablity.AbstractFeature;

import org.eclipse.bpmn2.modeler.core.features.IFeatureContainer;

/**
 * Sequence flow feature provider
 *
 */
public class IflSequenceFlowFeature extends AbstractFeature {

	/**
	 * Default constructor
	 */
	public IflSequenceFlowFeature() {
		super();
	}
	
	/**
	 * Create sequence flow feature
	 * @param featureId
	 * @param featureName
	 * @param featureDesc
	 */
	public IflSequenceFlowFeature(String featureId, String featureName, String featureDesc) {
		super(featureId, featureName, featureDesc);
	}

	@Override
	public IFeatureContainer getFeatureContainer() {
		// A new container is built on every call, so no container state carries over between
		// calls.
		return new IflSequenceFlowFeatureContainer();
	}
	
	@Override
	public String getName() {
		return "Sequence Flow";
	}
	
	@Override
	public String getPaletteGroupId() {
		// Uses the same palette group id as IflMessageFlowFeature, so both connectors appear
		// together.
		return "Connectors";
	}
}
