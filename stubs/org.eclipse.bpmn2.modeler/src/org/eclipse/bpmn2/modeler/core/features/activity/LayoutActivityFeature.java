// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.activity.LayoutActivityFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features.activity;

import org.eclipse.bpmn2.Activity;
import org.eclipse.bpmn2.modeler.core.di.DIUtils;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ILayoutContext;
import org.eclipse.graphiti.features.impl.AbstractLayoutFeature;
import org.eclipse.graphiti.mm.algorithms.AbstractText;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Shape;

/** Keeps an activity's text children as wide as the activity and its DI bounds current. */
public class LayoutActivityFeature extends AbstractLayoutFeature {

	public LayoutActivityFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public boolean canLayout(ILayoutContext context) {
		return context.getPictogramElement() instanceof ContainerShape
				&& getBusinessObjectForPictogramElement(context.getPictogramElement()) instanceof Activity;
	}

	@Override
	public boolean layout(ILayoutContext context) {
		if (!(context.getPictogramElement() instanceof ContainerShape container) || container.getGraphicsAlgorithm() == null)
			return false;
		int width = container.getGraphicsAlgorithm().getWidth();
		for (Shape child : container.getChildren()) {
			GraphicsAlgorithm ga = child.getGraphicsAlgorithm();
			if (ga instanceof AbstractText && ga.getWidth() != width)
				ga.setWidth(width);
		}
		DIUtils.updateDI(container);
		return true;
	}
}
