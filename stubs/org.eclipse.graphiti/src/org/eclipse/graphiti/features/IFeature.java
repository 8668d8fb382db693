// Stand-in for Graphiti's org.eclipse.graphiti.features.IFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.features.context.IContext;

/** An operation on the diagram; run by the diagram behavior inside the editing domain's command stack. */
public interface IFeature {
	IFeatureProvider getFeatureProvider();

	String getName();

	String getDescription();

	boolean isAvailable(IContext context);

	boolean canExecute(IContext context);

	void execute(IContext context);

	boolean canUndo(IContext context);

	boolean hasDoneChanges();
}
