/*
 * Adds the diagram shape for an endpoint participant: it copies the incoming add context into a
 * new one, fills in a default 100 by 140 size when needed, and hands the copy to the inherited
 * add.
 */
package com.sap.ifl.ui.features.participant;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.context.impl.AddContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class AddEndPointFeature extends IflAddParticipantFeature {

	private static final int WIDTH = 100;
	private static final int HEIGHT = 140;

	public AddEndPointFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public PictogramElement add(IAddContext context) {
		AddContext newContext = new AddContext();
		newContext.setNewObject(context.getNewObject());
		newContext.setTargetContainer(context.getTargetContainer());
		newContext.setX(context.getX());
		newContext.setY(context.getY());
		// Defaults apply only when both width and height are non-positive, so a context with width
		// 0 and height 50 keeps 0 and 50 as given.
		if ((context.getWidth() <= 0) && context.getHeight() <= 0) {
			newContext.setWidth(WIDTH);
			newContext.setHeight(HEIGHT);
		} else {
			newContext.setWidth(context.getWidth());
			newContext.setHeight(context.getHeight());
		}

		return super.add(newContext);
	}
}
