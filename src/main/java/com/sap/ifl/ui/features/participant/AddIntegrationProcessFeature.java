/*
 * Adds the shape for an integration process participant. add copies the context and applies a
 * default 540 by 220 size. If another participant in the same container shares the new one's ID,
 * it gives the new participant a fresh ID, then delegates to the inherited add. decorateShape
 * places the process icon in the top-left corner of the resulting container shape.
 */
package com.sap.ifl.ui.features.participant;

import com.sap.ifl.ui.IflImageProvider;

import org.eclipse.bpmn2.Participant;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.context.impl.AddContext;
import org.eclipse.graphiti.mm.algorithms.Image;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.services.IPeCreateService;

public class AddIntegrationProcessFeature extends IflAddParticipantFeature {

	public AddIntegrationProcessFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public PictogramElement add(IAddContext context) {
		AddContext newContext = new AddContext();
		newContext.setNewObject(context.getNewObject());
		newContext.setTargetContainer(context.getTargetContainer());
		newContext.setX(context.getX());
		newContext.setY(context.getY());
		// As with endpoints, a given size is kept unless both dimensions are non-positive.
		if ((context.getWidth() <= 0) && context.getHeight() <= 0) {
			newContext.setWidth(540);//Default width of process
			newContext.setHeight(220);//Default height of process
		} else {
			newContext.setWidth(context.getWidth());
			newContext.setHeight(context.getHeight());
		}
		
		if(newContext.getNewObject() instanceof Participant){
			int occurence =0;
			Participant newParticipant =null;
			newParticipant = (Participant) newContext.getNewObject();
			if(newParticipant != null){
				// Counts the participants among the container's contents that carry the new
				// participant's ID, the new participant itself included when it is already
				// contained, so a count above one means the ID is shared.
				EList<EObject> list = newParticipant.eContainer().eContents();
				for(EObject object: list){
					if(object instanceof Participant){
						Participant participant = (Participant) object;
						if(participant.getId().equals(newParticipant.getId())){
							occurence++;
						}
					}
				}
			}
			
			// Only a shared ID is replaced; a participant whose ID is unique in its container
			// keeps it.
			if(newParticipant != null && occurence >1){
				newParticipant.setId(null);
				ModelUtil.setID(newParticipant);
			}	
		}
		return super.add(newContext);
	}

	@Override
	protected void decorateShape(IAddContext context, ContainerShape containerShape, Participant businessObject) {
		IPeCreateService peCreateService = Graphiti.getPeCreateService();
		// The icon lives in its own inactive child shape at 3,3 with size 40 by 19, so it is drawn
		// inside the participant rather than selected on its own.
		Shape imageShape = peCreateService.createShape(containerShape, false);
		Image image = gaService.createImage(imageShape, IflImageProvider.IMG_16_PROCESS);
		gaService.setLocationAndSize(image, 3, 3, 40, 19);
	}
}
