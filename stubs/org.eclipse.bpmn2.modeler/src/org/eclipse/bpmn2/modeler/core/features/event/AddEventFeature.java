// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.event.AddEventFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features.event;

import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.EndEvent;
import org.eclipse.bpmn2.Event;
import org.eclipse.bpmn2.EventDefinition;
import org.eclipse.bpmn2.modeler.core.features.AbstractBpmn2AddFeature;
import org.eclipse.bpmn2.modeler.core.features.label.AddShapeLabelFeature;
import org.eclipse.bpmn2.modeler.core.utils.FeatureSupport;
import org.eclipse.bpmn2.modeler.core.utils.StyleUtil;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.mm.algorithms.Ellipse;
import org.eclipse.graphiti.mm.algorithms.Text;
import org.eclipse.graphiti.mm.algorithms.styles.Orientation;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;

/** Adds an event as a circle (36x36 unless the context gives a size) (thick for end events) with a marker for its definition and a name label. */
public class AddEventFeature<T extends Event> extends AbstractBpmn2AddFeature<T> {

	public static final int SIZE = 36;
	private static final String MARKER_PROPERTY = "event.definition.marker";

	public AddEventFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public Class<? extends BaseElement> getBusinessObjectType() {
		return Event.class;
	}

	@Override
	public boolean canAdd(IAddContext context) {
		return super.canAdd(context) && context.getTargetContainer() != null;
	}

	@Override
	public PictogramElement add(IAddContext context) {
		T event = getBusinessObject(context);
		ContainerShape containerShape = peCreateService.createContainerShape(context.getTargetContainer(), true);
		Ellipse circle = gaService.createEllipse(containerShape);
		gaService.setLocationAndSize(circle, context.getX(), context.getY(), context.getWidth() > 0 ? context.getWidth() : SIZE,
				context.getHeight() > 0 ? context.getHeight() : SIZE);
		circle.setForeground(manageColor(StyleUtil.CLASS_FOREGROUND));
		circle.setBackground(manageColor(StyleUtil.CLASS_BACKGROUND));
		circle.setLineWidth(event instanceof EndEvent ? 3 : 1);
		createDIShape(containerShape, event, !isImporting(context));
		updateDefinitionMarker(containerShape, event);
		peCreateService.createChopboxAnchor(containerShape);
		return containerShape;
	}

	@Override
	public IAddFeature getAddLabelFeature(IFeatureProvider fp) {
		return new AddShapeLabelFeature(fp);
	}

	/** Shows the kind of the event's first definition (M, T, E, ...) in the middle of the circle. */
	public static void updateDefinitionMarker(ContainerShape containerShape, Event event) {
		Shape marker = FeatureSupport.getShape(containerShape, MARKER_PROPERTY, "true");
		if (marker != null)
			Graphiti.getPeService().deletePictogramElement(marker);
		EStructuralFeature f = event.eClass().getEStructuralFeature("eventDefinitions");
		List<?> definitions = f == null ? List.of() : (List<?>) event.eGet(f);
		if (definitions.isEmpty() || !(definitions.get(0) instanceof EventDefinition definition))
			return;
		marker = Graphiti.getPeCreateService().createShape(containerShape, false);
		Graphiti.getPeService().setPropertyValue(marker, MARKER_PROPERTY, "true");
		// The marker is a text holding the first letter of the first definition's class name,
		// while the BPMN2 Modeler draws a graphical symbol for each event definition type.
		Text text = Graphiti.getGaService().createText(marker, definition.eClass().getName().substring(0, 1));
		text.setHorizontalAlignment(Orientation.ALIGNMENT_CENTER);
		text.setVerticalAlignment(Orientation.ALIGNMENT_MIDDLE);
		Graphiti.getGaService().setLocationAndSize(text, 0, 0, containerShape.getGraphicsAlgorithm().getWidth(), containerShape.getGraphicsAlgorithm().getHeight());
	}
}
