/*
 * Registers the Mapping element under MAPPING_DISPLAY_NAME. It returns a new
 * MappingFeatureContainer and files the element under the message-transformer palette and
 * context-menu groups.
 */
package com.sap.ifl.ui.features.message.transformers;

import com.sap.it.ide.ui.core.api.pluggablity.AbstractFeature;

import org.eclipse.bpmn2.modeler.core.features.IFeatureContainer;

/**
 * 
 * Feature definition for Mapping {@link Feature}
 *
 */
public class IflMappingFeature extends AbstractFeature {

	// name for mapping iFlow element in modeler
	public static final String MAPPING_DISPLAY_NAME = "Mapping";

	public IflMappingFeature() {
		super();
	}
	
	public IflMappingFeature(String featureId, String featureName, String featureDesc) {
		
		super(featureId, featureName, featureDesc);
	}

	@Override
	public IFeatureContainer getFeatureContainer() {
		return new MappingFeatureContainer();
	}

	@Override
	public String getContextMenuGroupId() {
		// These literal group names are repeated in CreateMappingFeatureImpl, so both places must
		// change together.
		return "Add Message Transformers";
	}

	@Override
	public String getPaletteGroupId() {
		return "Message Transformers";
	}

	@Override
	public String getName() {
		return MAPPING_DISPLAY_NAME;
	}
}
