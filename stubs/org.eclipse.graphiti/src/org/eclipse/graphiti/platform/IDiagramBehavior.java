// Stand-in for Graphiti's org.eclipse.graphiti.platform.IDiagramBehavior (not served by any registry): only what this project calls.
package org.eclipse.graphiti.platform;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.IFeature;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

/** Behaviour of a displayed diagram: feature execution, refresh, editing domain. */
public interface IDiagramBehavior {
	IDiagramContainer getDiagramContainer();

	IDiagramTypeProvider getDiagramTypeProvider();

	TransactionalEditingDomain getEditingDomain();

	/**
	 * Runs the feature the Graphiti way: checks canExecute first, then executes it in one undoable command on the
	 * editing domain's command stack.
	 *
	 * @return the feature's result where it has one (e.g. created objects), else null
	 */
	Object executeFeature(IFeature feature, IContext context);

	void refresh();

	void refreshRenderingDecorators(PictogramElement pe);
}
