// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.label.AddShapeLabelFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features.label;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.modeler.core.utils.FeatureSupport;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.impl.AbstractAddShapeFeature;
import org.eclipse.graphiti.mm.algorithms.AbstractText;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.algorithms.styles.Orientation;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.services.IGaService;

/**
 * Adds the name label of an element: an inactive child shape of the element's shape, or a decorator in the middle
 * of its connection, marked with {@link FeatureSupport#LABEL_PROPERTY}. The element's pictogram is passed in the
 * context property {@link FeatureSupport#LABEL_OWNER}.
 */
public class AddShapeLabelFeature extends AbstractAddShapeFeature {

	protected final IGaService gaService = Graphiti.getGaService();

	public AddShapeLabelFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public boolean canAdd(IAddContext context) {
		return context.getNewObject() instanceof BaseElement && (context.getProperty(FeatureSupport.LABEL_OWNER) instanceof ContainerShape
				|| context.getProperty(FeatureSupport.LABEL_OWNER) instanceof Connection);
	}

	@Override
	public PictogramElement add(IAddContext context) {
		BaseElement element = (BaseElement) context.getNewObject();
		PictogramElement owner = (PictogramElement) context.getProperty(FeatureSupport.LABEL_OWNER);
		Shape labelShape = owner instanceof Connection c
				? Graphiti.getPeCreateService().createConnectionDecorator(c, false, 0.5, true)
				: Graphiti.getPeCreateService().createShape((ContainerShape) owner, false);
		Graphiti.getPeService().setPropertyValue(labelShape, FeatureSupport.LABEL_PROPERTY, "true");
		String name = ModelUtil.getName(element);
		AbstractText text = createText(labelShape, name == null ? "" : name);
		applyStyle(text, element);
		return labelShape;
	}

	protected AbstractText createText(Shape labelShape, String labelText) {
		return gaService.createMultiText(labelShape, labelText);
	}

	/** Centres the label at the top inside a pool, below any other element's shape, or over the middle of a connection. */
	public void applyStyle(AbstractText text, BaseElement be) {
		text.setHorizontalAlignment(Orientation.ALIGNMENT_CENTER);
		text.setVerticalAlignment(Orientation.ALIGNMENT_TOP);
		text.setForeground(manageColor(0, 0, 0));
		PictogramElement labelShape = text.getPictogramElement();
		if (labelShape instanceof Shape s && s.getContainer() != null && s.getContainer().getGraphicsAlgorithm() != null) {
			GraphicsAlgorithm ownerGa = s.getContainer().getGraphicsAlgorithm();
			if (be instanceof Participant) {
				gaService.setLocationAndSize(text, 0, 5, ownerGa.getWidth(), 20);
				return;
			}
			int width = Math.max(ownerGa.getWidth(), 80);
			gaService.setLocationAndSize(text, (ownerGa.getWidth() - width) / 2, ownerGa.getHeight() + 2, width, 20);
		} else
			gaService.setLocationAndSize(text, -40, -22, 80, 20);
	}
}
