package com.sap.ifl.ui.features.message.transformers;

import org.eclipse.bpmn2.modeler.core.features.IFeatureContainer;

/**
 * 
 * Feature definition for Header XSLT mapping {@link Feature}
 *
 */
public class HCIMappingFeature extends IflMappingFeature {
	
	// name used for Header XSLT Mapping in iFlow
	public static final String XSLT_MAPPING_DISPLAY_NAME = "Header XSLT Mapping"; //$NON-NLS-1$

	public HCIMappingFeature() {
		super();
	}

	public HCIMappingFeature(String featureId, String featureName,
			String featureDesc) {
		super(featureId, featureName, featureDesc);
	}

	@Override
	public IFeatureContainer getFeatureContainer() {
		return new HCIMappingFeatureContainer();
	}

	@Override
	public String getContextMenuGroupId() {
		// Both group ids are the literal "undefined", overriding the message transformer groups of
		// IflMappingFeature. The name hcimapping matches the activity type
		// HCIMappingFeatureContainer checks for.
		return "undefined"; //$NON-NLS-1$
	}

	@Override
	public String getPaletteGroupId() {
		return "undefined"; //$NON-NLS-1$
	}

	@Override
	public String getName() {
		return "hcimapping"; //$NON-NLS-1$
	}
}
