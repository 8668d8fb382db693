/*
 * Registers the Router element with the modeler. It hands out an IflRouterFeatureContainer for the
 * diagram behaviour. It files the element under the message-routing palette and context-menu
 * groups, using the group constants from the core Util class.
 */
package com.sap.ifl.ui.features.message.routing;

import com.sap.it.ide.ui.core.api.pluggablity.AbstractFeature;
import com.sap.it.ide.ui.core.util.Util;

import org.eclipse.bpmn2.modeler.core.features.IFeatureContainer;

/**
 * 
 * Feature with iFlow specific implementation for Exclusive Gateway, i.e. Router
 *
 */
public class IflExclusiveGatewayFeature extends AbstractFeature {

	public IflExclusiveGatewayFeature() {
		super();
	}

	public IflExclusiveGatewayFeature(String featureId, String featureName,
			String featureDesc) {
		super(featureId, featureName, featureDesc);
	}


	@Override
	public IFeatureContainer getFeatureContainer() {
		// Each call returns a new container instance.
		return new IflRouterFeatureContainer();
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
		// The name matches the "Router" name that CreateIflRoutingFeature gives each new gateway.
		return "Router";
	}

}
