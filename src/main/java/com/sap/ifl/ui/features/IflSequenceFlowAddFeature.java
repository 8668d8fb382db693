/*
 * Adds a sequence flow connection through the standard BPMN add feature, then decorates it through
 * ConnectionDecorationUtil. The decoration uses the diagram type provider and the connection's
 * business object, with the flag set to false. Finally the new element is laid out.
 */
package com.sap.ifl.ui.features;

import org.eclipse.bpmn2.modeler.ui.features.flow.SequenceFlowFeatureContainer;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class IflSequenceFlowAddFeature extends SequenceFlowFeatureContainer.AddSequenceFlowFeature {

	public IflSequenceFlowAddFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public PictogramElement add(IAddContext context) {
		PictogramElement pictogramElement = super.add(context);
		// Decoration runs after the superclass has created and linked the connection, so the
		// business object can be looked up from it.
		ConnectionDecorationUtil.decorateSequenceAsRequiredForMulticast(
				getDiagramBehavior().getDiagramContainer().getDiagramTypeProvider(),
				getFeatureProvider().getBusinessObjectForPictogramElement(pictogramElement), pictogramElement, false);
		// The layout runs after decoration, so any changes made by the decoration are included.
		layoutPictogramElement(pictogramElement);

		return pictogramElement;

	}

}
