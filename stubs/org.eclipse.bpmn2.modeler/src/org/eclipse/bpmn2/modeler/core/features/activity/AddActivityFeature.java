// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.activity.AddActivityFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features.activity;

import org.eclipse.bpmn2.Activity;
import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.modeler.core.features.AbstractBpmn2AddFeature;
import org.eclipse.bpmn2.modeler.core.utils.FeatureSupport;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.bpmn2.modeler.core.utils.StyleUtil;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.algorithms.MultiText;
import org.eclipse.graphiti.mm.algorithms.RoundedRectangle;
import org.eclipse.graphiti.mm.algorithms.styles.Orientation;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.util.IColorConstant;

/** Adds an activity as a rounded rectangle with its name in a MultiText child (its label shape, linked to the activity too), and a chopbox anchor. */
public class AddActivityFeature<T extends Activity> extends AbstractBpmn2AddFeature<T> {

	public AddActivityFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public Class<? extends BaseElement> getBusinessObjectType() {
		return Activity.class;
	}

	@Override
	public boolean canAdd(IAddContext context) {
		return super.canAdd(context) && context.getTargetContainer() != null;
	}

	protected int getWidth() {
		return 110;
	}

	protected int getHeight() {
		return 50;
	}

	@Override
	public PictogramElement add(IAddContext context) {
		T activity = getBusinessObject(context);
		int width = context.getWidth() > 0 ? context.getWidth() : getWidth();
		int height = context.getHeight() > 0 ? context.getHeight() : getHeight();
		ContainerShape containerShape = peCreateService.createContainerShape(context.getTargetContainer(), true);
		RoundedRectangle rect = gaService.createRoundedRectangle(containerShape, 5, 5);
		gaService.setLocationAndSize(rect, context.getX(), context.getY(), width, height);
		Shape textShape = peCreateService.createShape(containerShape, false);
		peService.setPropertyValue(textShape, FeatureSupport.LABEL_PROPERTY, "true");
		String name = ModelUtil.getName(activity);
		MultiText text = gaService.createMultiText(textShape, name == null ? "" : name);
		text.setHorizontalAlignment(Orientation.ALIGNMENT_CENTER);
		text.setVerticalAlignment(Orientation.ALIGNMENT_MIDDLE);
		text.setForeground(manageColor(IColorConstant.BLACK));
		gaService.setLocationAndSize(text, 0, 12, width, 35);
		createDIShape(containerShape, activity, !isImporting(context));
		link(textShape, activity);
		decorateShape(context, containerShape, activity);
		peCreateService.createChopboxAnchor(containerShape);
		return containerShape;
	}

	/** Colours the shape; subclasses add icons and markers. */
	protected void decorateShape(IAddContext context, ContainerShape containerShape, T businessObject) {
		GraphicsAlgorithm ga = getGraphicsAlgorithm(containerShape);
		ga.setForeground(manageColor(StyleUtil.CLASS_FOREGROUND));
		ga.setBackground(manageColor(StyleUtil.CLASS_BACKGROUND));
		ga.setLineWidth(2);
	}

	protected GraphicsAlgorithm getGraphicsAlgorithm(ContainerShape containerShape) {
		return containerShape.getGraphicsAlgorithm();
	}
}
