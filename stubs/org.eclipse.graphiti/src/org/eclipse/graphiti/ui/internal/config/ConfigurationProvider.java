// Stand-in for Graphiti's org.eclipse.graphiti.ui.internal.config.ConfigurationProvider (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.internal.config;

import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.ui.editor.DiagramBehavior;
import org.eclipse.graphiti.ui.platform.IConfigurationProvider;
import org.eclipse.ui.IWorkbenchPart;

public class ConfigurationProvider implements IConfigurationProvider {
	private final DiagramBehavior diagramBehavior;
	private final IDiagramTypeProvider diagramTypeProvider;
	private IWorkbenchPart workbenchPart;

	public ConfigurationProvider(DiagramBehavior diagramBehavior, IDiagramTypeProvider diagramTypeProvider) {
		this.diagramBehavior = diagramBehavior;
		this.diagramTypeProvider = diagramTypeProvider;
	}

	public DiagramBehavior getDiagramBehavior() {
		return diagramBehavior;
	}

	public IDiagramTypeProvider getDiagramTypeProvider() {
		return diagramTypeProvider;
	}

	public IWorkbenchPart getWorkbenchPart() {
		return workbenchPart;
	}

	public void setWorkbenchPart(IWorkbenchPart workbenchPart) {
		this.workbenchPart = workbenchPart;
	}
}
