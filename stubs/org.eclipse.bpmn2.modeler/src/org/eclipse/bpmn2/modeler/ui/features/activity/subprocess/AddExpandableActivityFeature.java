// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.features.activity.subprocess.AddExpandableActivityFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.features.activity.subprocess;

import org.eclipse.bpmn2.Activity;
import org.eclipse.bpmn2.di.BPMNShape;
import org.eclipse.bpmn2.modeler.core.di.DIUtils;
import org.eclipse.bpmn2.modeler.core.features.activity.AddActivityFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.mm.algorithms.MultiText;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;

/** Adds an activity that holds other flow elements (a sub-process), shown expanded with its name at the top. */
public class AddExpandableActivityFeature<T extends Activity> extends AddActivityFeature<T> {

	public AddExpandableActivityFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	protected int getWidth() {
		return 300;
	}

	@Override
	protected int getHeight() {
		return 200;
	}

	@Override
	public PictogramElement add(IAddContext context) {
		ContainerShape containerShape = (ContainerShape) super.add(context);
		for (Shape child : containerShape.getChildren())
			if (child.getGraphicsAlgorithm() instanceof MultiText name)
				name.setY(0);
		if (DIUtils.getDIElement(containerShape) instanceof BPMNShape shape)
			shape.setIsExpanded(true);
		return containerShape;
	}
}
