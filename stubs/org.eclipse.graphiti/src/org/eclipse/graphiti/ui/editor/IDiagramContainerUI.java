// Stand-in for Graphiti's org.eclipse.graphiti.ui.editor.IDiagramContainerUI (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.editor;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.graphiti.platform.IDiagramContainer;
import org.eclipse.ui.IWorkbenchPart;

/** A diagram container shown in the workbench (the diagram editor). */
public interface IDiagramContainerUI extends IDiagramContainer {
	DiagramBehavior getDiagramBehavior();

	/** The viewer, or null before the part's controls exist. */
	GraphicalViewer getGraphicalViewer();

	ActionRegistry getActionRegistry();

	DefaultEditDomain getEditDomain();

	void setEditDomain(DefaultEditDomain editDomain);

	IWorkbenchPart getWorkbenchPart();

	void refreshTitle();

	void updateDirtyState();
}
