// Stand-in for Graphiti's org.eclipse.graphiti.features.context.impl.CreateConnectionContext (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.context.impl;

import org.eclipse.graphiti.datatypes.ILocation;
import org.eclipse.graphiti.features.context.ICreateConnectionContext;
import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class CreateConnectionContext extends Context implements ICreateConnectionContext {
	private PictogramElement sourcePictogramElement, targetPictogramElement;
	private Anchor sourceAnchor, targetAnchor;
	private ILocation sourceLocation, targetLocation;

	public PictogramElement getSourcePictogramElement() {
		return sourcePictogramElement;
	}

	public void setSourcePictogramElement(PictogramElement pe) {
		sourcePictogramElement = pe;
	}

	public PictogramElement getTargetPictogramElement() {
		return targetPictogramElement;
	}

	public void setTargetPictogramElement(PictogramElement pe) {
		targetPictogramElement = pe;
	}

	public Anchor getSourceAnchor() {
		return sourceAnchor;
	}

	public void setSourceAnchor(Anchor anchor) {
		sourceAnchor = anchor;
	}

	public Anchor getTargetAnchor() {
		return targetAnchor;
	}

	public void setTargetAnchor(Anchor anchor) {
		targetAnchor = anchor;
	}

	public ILocation getSourceLocation() {
		return sourceLocation;
	}

	public void setSourceLocation(ILocation location) {
		sourceLocation = location;
	}

	public ILocation getTargetLocation() {
		return targetLocation;
	}

	public void setTargetLocation(ILocation location) {
		targetLocation = location;
	}
}
