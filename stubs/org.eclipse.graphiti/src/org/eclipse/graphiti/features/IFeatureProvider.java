// Stand-in for Graphiti's org.eclipse.graphiti.features.IFeatureProvider (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features;

import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.context.IAddContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.IDeleteContext;
import org.eclipse.graphiti.features.context.IDirectEditingContext;
import org.eclipse.graphiti.features.context.ILayoutContext;
import org.eclipse.graphiti.features.context.IMoveShapeContext;
import org.eclipse.graphiti.features.context.IPasteContext;
import org.eclipse.graphiti.features.context.IReconnectionContext;
import org.eclipse.graphiti.features.context.IRemoveBendpointContext;
import org.eclipse.graphiti.features.context.IRemoveContext;
import org.eclipse.graphiti.features.context.IResizeShapeContext;
import org.eclipse.graphiti.features.context.IUpdateContext;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

/** Hands out the features of a diagram type and links pictogram elements to business objects. */
public interface IFeatureProvider {
	IDiagramTypeProvider getDiagramTypeProvider();

	ICreateFeature[] getCreateFeatures();

	ICreateConnectionFeature[] getCreateConnectionFeatures();

	IAddFeature getAddFeature(IAddContext context);

	IUpdateFeature getUpdateFeature(IUpdateContext context);

	ILayoutFeature getLayoutFeature(ILayoutContext context);

	IMoveShapeFeature getMoveShapeFeature(IMoveShapeContext context);

	IResizeShapeFeature getResizeShapeFeature(IResizeShapeContext context);

	IDeleteFeature getDeleteFeature(IDeleteContext context);

	IRemoveFeature getRemoveFeature(IRemoveContext context);

	IReconnectionFeature getReconnectionFeature(IReconnectionContext context);

	IDirectEditingFeature getDirectEditingFeature(IDirectEditingContext context);

	IPasteFeature getPasteFeature(IPasteContext context);

	IRemoveBendpointFeature getRemoveBendpointFeature(IRemoveBendpointContext context);

	ICustomFeature[] getCustomFeatures(ICustomContext context);

	/** Adds the context's new object if an add feature accepts it; the caller runs inside a write transaction. */
	PictogramElement addIfPossible(IAddContext context);

	/** Runs the element's update feature if it can update the element; the caller runs inside a write transaction. */
	IReason updateIfPossible(IUpdateContext context);

	IReason layoutIfPossible(ILayoutContext context);

	Object getBusinessObjectForPictogramElement(PictogramElement pictogramElement);

	Object[] getAllBusinessObjectsForPictogramElement(PictogramElement pictogramElement);

	PictogramElement getPictogramElementForBusinessObject(Object businessObject);

	PictogramElement[] getAllPictogramElementsForBusinessObject(Object businessObject);

	boolean hasPictogramElementForBusinessObject(Object businessObject);

	void link(PictogramElement pictogramElement, Object businessObject);

	void link(PictogramElement pictogramElement, Object[] businessObjects);
}
