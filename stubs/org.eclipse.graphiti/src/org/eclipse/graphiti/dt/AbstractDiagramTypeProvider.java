// Stand-in for Graphiti's org.eclipse.graphiti.dt.AbstractDiagramTypeProvider (not served by any registry): only what this project calls.
package org.eclipse.graphiti.dt;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.platform.IDiagramBehavior;
import org.eclipse.graphiti.tb.DefaultToolBehaviorProvider;
import org.eclipse.graphiti.tb.IToolBehaviorProvider;

/** Subclasses set their feature provider in the constructor; the editor calls {@link #init} with the loaded diagram. */
public abstract class AbstractDiagramTypeProvider implements IDiagramTypeProvider {
	private Diagram diagram;
	private IDiagramBehavior diagramBehavior;
	private IFeatureProvider featureProvider;
	private IToolBehaviorProvider[] toolBehaviorProviders;
	private String providerId;

	public void init(Diagram diagram, IDiagramBehavior diagramBehavior) {
		this.diagram = diagram;
		this.diagramBehavior = diagramBehavior;
	}

	public Diagram getDiagram() {
		return diagram;
	}

	public IDiagramBehavior getDiagramBehavior() {
		return diagramBehavior;
	}

	public IFeatureProvider getFeatureProvider() {
		return featureProvider;
	}

	protected void setFeatureProvider(IFeatureProvider featureProvider) {
		this.featureProvider = featureProvider;
	}

	public IToolBehaviorProvider[] getAvailableToolBehaviorProviders() {
		if (toolBehaviorProviders == null)
			toolBehaviorProviders = new IToolBehaviorProvider[] { new DefaultToolBehaviorProvider(this) };
		return toolBehaviorProviders;
	}

	/** The first available tool behavior provider. */
	public IToolBehaviorProvider getCurrentToolBehaviorProvider() {
		// This stub always returns the first available provider, whereas Graphiti returns the one
		// at its current tool behavior index, which can be changed there.
		IToolBehaviorProvider[] providers = getAvailableToolBehaviorProviders();
		return providers.length == 0 ? null : providers[0];
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public boolean isAutoUpdateAtStartup() {
		return false;
	}

	public boolean isAutoUpdateAtRuntime() {
		return true;
	}
}
