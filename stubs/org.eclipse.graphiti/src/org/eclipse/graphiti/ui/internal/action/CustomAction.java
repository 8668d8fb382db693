// Stand-in for Graphiti's org.eclipse.graphiti.ui.internal.action.CustomAction (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.internal.action;

import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.ui.editor.DiagramBehavior;
import org.eclipse.jface.action.Action;

/** Menu action running a custom feature through the diagram behavior (one undoable step). */
public class CustomAction extends Action {
	private final ICustomFeature feature;
	private final ICustomContext context;
	private final DiagramBehavior diagramBehavior;

	public CustomAction(ICustomFeature feature, ICustomContext context, DiagramBehavior diagramBehavior) {
		super(feature.getName());
		this.feature = feature;
		this.context = context;
		this.diagramBehavior = diagramBehavior;
		setToolTipText(feature.getDescription());
	}

	@Override
	public boolean isEnabled() {
		return feature.canExecute(context);
	}

	@Override
	public void run() {
		diagramBehavior.executeFeature(feature, context);
	}
}
