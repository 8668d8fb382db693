/*
 * Installs the integration-flow feature provider at construction and exposes exactly one tool
 * behavior provider.
 */
package com.sap.ifl.ui.provider;

import org.eclipse.bpmn2.modeler.ui.diagram.Bpmn2DiagramTypeProvider;
import org.eclipse.graphiti.tb.IToolBehaviorProvider;

public class IntegrationFlowDiagramTypeProvider extends Bpmn2DiagramTypeProvider {

	private IToolBehaviorProvider[] toolBehaviorProviders;

	public IntegrationFlowDiagramTypeProvider() {
		setFeatureProvider(new IntegrationFlowFeatureProvider(this));
	}

	/**
	 * override getAvailableToolBehaviorProviders to provide tool behaviour
	 * feature
	 */
	@Override
	public IToolBehaviorProvider[] getAvailableToolBehaviorProviders() {
		// The superclass result is discarded. The one-element array is built on the first call,
		// and the same array is returned afterwards.
		super.getAvailableToolBehaviorProviders();
		if (toolBehaviorProviders == null) {
			toolBehaviorProviders = new IToolBehaviorProvider[] { new IntegrationFlowToolBehaviourFeature(this) };
		}
		return toolBehaviorProviders;
	}

}
