// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.diagram.Bpmn2DiagramTypeProvider (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.diagram;

import org.eclipse.bpmn2.modeler.core.di.DIImport;
import org.eclipse.graphiti.dt.AbstractDiagramTypeProvider;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.platform.IDiagramBehavior;
import org.eclipse.graphiti.tb.IToolBehaviorProvider;

/** Shows a BPMN2 model: an empty diagram is filled from the model's BPMN DI when the provider is initialised. */
public class Bpmn2DiagramTypeProvider extends AbstractDiagramTypeProvider {

	private IToolBehaviorProvider[] toolBehaviorProviders;

	public Bpmn2DiagramTypeProvider() {
		setFeatureProvider(new BPMN2FeatureProvider(this));
	}

	@Override
	public void init(Diagram diagram, IDiagramBehavior diagramBehavior) {
		super.init(diagram, diagramBehavior);
		if (diagram.getChildren().isEmpty() && diagram.getConnections().isEmpty())
			new DIImport(getFeatureProvider()).importDiagram();
	}

	@Override
	public IToolBehaviorProvider[] getAvailableToolBehaviorProviders() {
		if (toolBehaviorProviders == null)
			toolBehaviorProviders = new IToolBehaviorProvider[] { new Bpmn2ToolBehaviorProvider(this) };
		return toolBehaviorProviders;
	}
}
