// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.diagram.Bpmn2ToolBehaviorProvider (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.diagram;

import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.tb.DefaultToolBehaviorProvider;

public class Bpmn2ToolBehaviorProvider extends DefaultToolBehaviorProvider {

	public Bpmn2ToolBehaviorProvider(IDiagramTypeProvider diagramTypeProvider) {
		super(diagramTypeProvider);
	}
}
