// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.gateway.AddGatewayFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features.gateway;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.ExclusiveGateway;
import org.eclipse.bpmn2.Gateway;
import org.eclipse.bpmn2.ParallelGateway;
import org.eclipse.bpmn2.modeler.core.features.AbstractBpmn2AddFeature;
import org.eclipse.bpmn2.modeler.core.features.label.AddShapeLabelFeature;
import org.eclipse.bpmn2.modeler.core.utils.StyleUtil;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.mm.algorithms.Polygon;
import org.eclipse.graphiti.mm.algorithms.Text;
import org.eclipse.graphiti.mm.algorithms.styles.Orientation;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;

/** Adds a gateway as a diamond (50x50 unless the context gives a size) marked X (exclusive) or + (parallel), with a name label. */
public class AddGatewayFeature<T extends Gateway> extends AbstractBpmn2AddFeature<T> {

	public static final int SIZE = 50;

	public AddGatewayFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public Class<? extends BaseElement> getBusinessObjectType() {
		return Gateway.class;
	}

	@Override
	public boolean canAdd(IAddContext context) {
		return super.canAdd(context) && context.getTargetContainer() != null;
	}

	@Override
	public PictogramElement add(IAddContext context) {
		T gateway = getBusinessObject(context);
		ContainerShape containerShape = peCreateService.createContainerShape(context.getTargetContainer(), true);
		int w = context.getWidth() > 0 ? context.getWidth() : SIZE, h = context.getHeight() > 0 ? context.getHeight() : SIZE;
		Polygon diamond = gaService.createPolygon(containerShape, new int[] { w / 2, 0, w, h / 2, w / 2, h, 0, h / 2 });
		gaService.setLocationAndSize(diamond, context.getX(), context.getY(), w, h);
		diamond.setForeground(manageColor(StyleUtil.CLASS_FOREGROUND));
		diamond.setBackground(manageColor(StyleUtil.CLASS_BACKGROUND));
		String mark = gateway instanceof ExclusiveGateway ? "X" : gateway instanceof ParallelGateway ? "+" : null;
		if (mark != null) {
			Shape markShape = peCreateService.createShape(containerShape, false);
			Text text = gaService.createText(markShape, mark);
			text.setHorizontalAlignment(Orientation.ALIGNMENT_CENTER);
			text.setVerticalAlignment(Orientation.ALIGNMENT_MIDDLE);
			gaService.setLocationAndSize(text, 0, 0, w, h);
		}
		createDIShape(containerShape, gateway, !isImporting(context));
		peCreateService.createChopboxAnchor(containerShape);
		return containerShape;
	}

	@Override
	public IAddFeature getAddLabelFeature(IFeatureProvider fp) {
		return new AddShapeLabelFeature(fp);
	}
}
