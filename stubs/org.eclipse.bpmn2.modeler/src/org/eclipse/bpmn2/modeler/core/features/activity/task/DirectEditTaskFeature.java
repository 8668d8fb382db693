// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.activity.task.DirectEditTaskFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features.activity.task;

import org.eclipse.bpmn2.Activity;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IDirectEditingContext;
import org.eclipse.graphiti.features.impl.AbstractDirectEditingFeature;

/** Edits an activity's name in place. */
public class DirectEditTaskFeature extends AbstractDirectEditingFeature {

	public DirectEditTaskFeature(IFeatureProvider fp) {
		super(fp);
	}

	private Activity getActivity(IDirectEditingContext context) {
		return getBusinessObjectForPictogramElement(context.getPictogramElement()) instanceof Activity a ? a : null;
	}

	@Override
	public boolean canDirectEdit(IDirectEditingContext context) {
		return getActivity(context) != null;
	}

	@Override
	public int getEditingType() {
		return TYPE_TEXT;
	}

	@Override
	public String getInitialValue(IDirectEditingContext context) {
		String name = getActivity(context).getName();
		return name == null ? "" : name;
	}

	@Override
	public void setValue(String value, IDirectEditingContext context) {
		getActivity(context).setName(value);
		updatePictogramElement(context.getPictogramElement());
	}
}
