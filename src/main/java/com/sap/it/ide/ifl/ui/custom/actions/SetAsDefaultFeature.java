/*
 * Graphiti custom action that makes the element in the context the default route, handing both the
 * availability check and the change to CustomFeatureUtil and then refreshing the selection. The
 * isAvailable method decides whether the action is offered, while canExecute always allows it.
 * After execute, the hasDoneChanges flag tells Graphiti that the diagram was modified.
 */
package com.sap.it.ide.ifl.ui.custom.actions;

import com.sap.ifl.ui.features.custom.CustomFeatureUtil;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;

public class SetAsDefaultFeature extends AbstractCustomFeature {

	/**
	 * False until execute runs; it then stays true for the life of this feature instance.
	 */
	private boolean hasDoneChanges;

	public SetAsDefaultFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(ICustomContext context) {
		CustomFeatureUtil.setAsDefaultRoute(CustomFeatureUtil.getEobjectForContext(context));
		hasDoneChanges = true;
		CustomFeatureUtil.refreshSelection(context, getFeatureProvider(), getDiagramBehavior(), getDiagram());
	}

	@Override
	public boolean isAvailable(IContext context) {
		return CustomFeatureUtil.isAvailableForUpdateCondition(context, getFeatureProvider());
	}

	@Override
	public String getName() {
		return Messages.SetAsDefaultFeature_0;
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return true;
	}

	@Override
	public boolean hasDoneChanges() {
		return hasDoneChanges;
	}

}
