// Stand-in for Graphiti's org.eclipse.graphiti.ui.platform.IConfigurationProvider (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.platform;

import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.ui.editor.DiagramBehavior;
import org.eclipse.ui.IWorkbenchPart;

/** What the parts of a displayed diagram share: its behavior, its type provider and the workbench part. */
public interface IConfigurationProvider {
	DiagramBehavior getDiagramBehavior();

	IDiagramTypeProvider getDiagramTypeProvider();

	IWorkbenchPart getWorkbenchPart();

	void setWorkbenchPart(IWorkbenchPart part);
}
