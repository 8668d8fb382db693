// Stand-in for Graphiti's org.eclipse.graphiti.dt.IDiagramTypeProvider (not served by any registry): only what this project calls.
package org.eclipse.graphiti.dt;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.platform.IDiagramBehavior;
import org.eclipse.graphiti.tb.IToolBehaviorProvider;

/** Entry point of a diagram type: diagram, feature provider and tool behavior providers. */
public interface IDiagramTypeProvider {
	void init(Diagram diagram, IDiagramBehavior diagramBehavior);

	Diagram getDiagram();

	IDiagramBehavior getDiagramBehavior();

	IFeatureProvider getFeatureProvider();

	IToolBehaviorProvider[] getAvailableToolBehaviorProviders();

	IToolBehaviorProvider getCurrentToolBehaviorProvider();

	String getProviderId();

	void setProviderId(String providerId);

	boolean isAutoUpdateAtStartup();

	/** Whether the pictogram elements of changed business objects are updated after each change. */
	boolean isAutoUpdateAtRuntime();
}
