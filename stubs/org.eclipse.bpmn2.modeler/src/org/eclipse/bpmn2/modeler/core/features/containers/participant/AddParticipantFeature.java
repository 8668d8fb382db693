// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.containers.participant.AddParticipantFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features.containers.participant;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.modeler.core.features.AbstractBpmn2AddFeature;
import org.eclipse.bpmn2.modeler.core.features.label.AddShapeLabelFeature;
import org.eclipse.bpmn2.modeler.core.utils.StyleUtil;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.mm.algorithms.Rectangle;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.util.IColorConstant;

/** Adds a participant as a pool on the diagram, 600x100 unless the context gives a size. */
public class AddParticipantFeature extends AbstractBpmn2AddFeature<Participant> {

	public AddParticipantFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public Class<? extends BaseElement> getBusinessObjectType() {
		return Participant.class;
	}

	@Override
	public boolean canAdd(IAddContext context) {
		return super.canAdd(context) && context.getTargetContainer() instanceof Diagram;
	}

	@Override
	public PictogramElement add(IAddContext context) {
		Participant participant = getBusinessObject(context);
		ContainerShape containerShape = peCreateService.createContainerShape(context.getTargetContainer(), true);
		Rectangle rect = gaService.createRectangle(containerShape);
		rect.setForeground(manageColor(StyleUtil.CLASS_FOREGROUND));
		rect.setBackground(manageColor(IColorConstant.WHITE));
		gaService.setLocationAndSize(rect, context.getX(), context.getY(), context.getWidth() > 0 ? context.getWidth() : 600,
				context.getHeight() > 0 ? context.getHeight() : 100);
		createDIShape(containerShape, participant, !isImporting(context));
		peCreateService.createChopboxAnchor(containerShape);
		return containerShape;
	}

	@Override
	public IAddFeature getAddLabelFeature(IFeatureProvider fp) {
		return new AddShapeLabelFeature(fp);
	}
}
