/*
 * Registers the Splitter element under the name "Splitter". It returns a SplitterFeatureContainer
 * for the diagram behaviour and files the element under the message-routing palette and
 * context-menu groups.
 */
package com.sap.ifl.ui.features.message.routing;

import com.sap.it.ide.ui.core.api.pluggablity.AbstractFeature;
import com.sap.it.ide.ui.core.util.Util;

import org.eclipse.bpmn2.modeler.core.features.IFeatureContainer;

/**
 * 
 * Splitter {@link Feature}  {@link FeatureContainer} implementation
 *
 */
public class IflSplitterFeature extends AbstractFeature {

	public IflSplitterFeature() {

		super();
	}

	public IflSplitterFeature(String featureId, String featureName, String featureDesc) {

		super(featureId, featureName, featureDesc);

	}

	@Override
	public IFeatureContainer getFeatureContainer() {

		// Each call builds a new container instance.
		return new SplitterFeatureContainer();
	}

	@Override
	public String getContextMenuGroupId() {

		return Util.MESSAGE_ROUTING_CONTEXT_MENU_GROUPID;
	}

	@Override
	public String getPaletteGroupId() {

		return Util.MESSAGE_ROUTING_PALETTE_GROUPID;
	}

	@Override
	public String getName() {

		return "Splitter";
	}

}
