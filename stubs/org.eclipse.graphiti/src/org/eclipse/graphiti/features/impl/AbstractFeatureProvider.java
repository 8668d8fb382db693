// Stand-in for Graphiti's org.eclipse.graphiti.features.impl.AbstractFeatureProvider (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.impl;

import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IDeleteFeature;
import org.eclipse.graphiti.features.IDirectEditingFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.ILayoutFeature;
import org.eclipse.graphiti.features.IMoveShapeFeature;
import org.eclipse.graphiti.features.IPasteFeature;
import org.eclipse.graphiti.features.IReason;
import org.eclipse.graphiti.features.IReconnectionFeature;
import org.eclipse.graphiti.features.IRemoveBendpointFeature;
import org.eclipse.graphiti.features.IRemoveFeature;
import org.eclipse.graphiti.features.IResizeShapeFeature;
import org.eclipse.graphiti.features.IUpdateFeature;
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
import org.eclipse.graphiti.mm.MmFactory;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.PictogramLink;
import org.eclipse.graphiti.services.Graphiti;

/**
 * Default feature set (move, resize, remove, reconnect, remove bendpoint); subclasses add the domain features.
 * Business objects are answered from the pictogram links through Graphiti's link service.
 */
public abstract class AbstractFeatureProvider implements IFeatureProvider {
	private final IDiagramTypeProvider diagramTypeProvider;

	public AbstractFeatureProvider(IDiagramTypeProvider diagramTypeProvider) {
		this.diagramTypeProvider = diagramTypeProvider;
	}

	public IDiagramTypeProvider getDiagramTypeProvider() {
		return diagramTypeProvider;
	}

	public ICreateFeature[] getCreateFeatures() {
		return new ICreateFeature[0];
	}

	public ICreateConnectionFeature[] getCreateConnectionFeatures() {
		return new ICreateConnectionFeature[0];
	}

	public IAddFeature getAddFeature(IAddContext context) {
		return null;
	}

	public IUpdateFeature getUpdateFeature(IUpdateContext context) {
		return null;
	}

	public ILayoutFeature getLayoutFeature(ILayoutContext context) {
		return null;
	}

	public IMoveShapeFeature getMoveShapeFeature(IMoveShapeContext context) {
		return new DefaultMoveShapeFeature(this);
	}

	public IResizeShapeFeature getResizeShapeFeature(IResizeShapeContext context) {
		return new DefaultResizeShapeFeature(this);
	}

	public IDeleteFeature getDeleteFeature(IDeleteContext context) {
		return null;
	}

	public IRemoveFeature getRemoveFeature(IRemoveContext context) {
		return new DefaultRemoveFeature(this);
	}

	public IReconnectionFeature getReconnectionFeature(IReconnectionContext context) {
		return new DefaultReconnectionFeature(this);
	}

	public IDirectEditingFeature getDirectEditingFeature(IDirectEditingContext context) {
		return null;
	}

	public IPasteFeature getPasteFeature(IPasteContext context) {
		return null;
	}

	public IRemoveBendpointFeature getRemoveBendpointFeature(IRemoveBendpointContext context) {
		return new DefaultRemoveBendpointFeature(this);
	}

	public ICustomFeature[] getCustomFeatures(ICustomContext context) {
		return new ICustomFeature[0];
	}

	public PictogramElement addIfPossible(IAddContext context) {
		IAddFeature feature = getAddFeature(context);
		return feature != null && feature.canAdd(context) ? feature.add(context) : null;
	}

	public IReason updateIfPossible(IUpdateContext context) {
		IUpdateFeature feature = getUpdateFeature(context);
		if (feature != null && feature.canUpdate(context))
			return new Reason(feature.update(context), null);
		return Reason.createFalseReason();
	}

	public IReason layoutIfPossible(ILayoutContext context) {
		ILayoutFeature feature = getLayoutFeature(context);
		if (feature != null && feature.canLayout(context))
			return new Reason(feature.layout(context), null);
		return Reason.createFalseReason();
	}

	public Object getBusinessObjectForPictogramElement(PictogramElement pe) {
		return pe == null ? null : Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(pe);
	}

	public Object[] getAllBusinessObjectsForPictogramElement(PictogramElement pe) {
		return pe == null ? new Object[0] : Graphiti.getLinkService().getAllBusinessObjectsForLinkedPictogramElement(pe);
	}

	public PictogramElement getPictogramElementForBusinessObject(Object businessObject) {
		PictogramElement[] pes = getAllPictogramElementsForBusinessObject(businessObject);
		return pes.length == 0 ? null : pes[0];
	}

	public PictogramElement[] getAllPictogramElementsForBusinessObject(Object businessObject) {
		Diagram diagram = diagramTypeProvider.getDiagram();
		// Any business object that is not an EObject gets an empty array in this stub, whereas
		// Graphiti's provider can also find pictogram elements for such objects through an
		// independence solver when one is supplied.
		if (diagram == null || !(businessObject instanceof EObject))
			return new PictogramElement[0];
		List<PictogramElement> pes = Graphiti.getLinkService().getPictogramElements(diagram, (EObject) businessObject);
		return pes.toArray(new PictogramElement[0]);
	}

	public boolean hasPictogramElementForBusinessObject(Object businessObject) {
		return getPictogramElementForBusinessObject(businessObject) != null;
	}

	public void link(PictogramElement pe, Object businessObject) {
		link(pe, new Object[] { businessObject });
	}

	/** Replaces the business objects of the element's link; a new link is kept in the diagram's pictogram links. */
	public void link(PictogramElement pe, Object[] businessObjects) {
		PictogramLink link = pe.getLink();
		if (link == null) {
			link = MmFactory.eINSTANCE.create(PictogramLink.class);
			Diagram diagram = pe instanceof Diagram ? (Diagram) pe : diagramTypeProvider.getDiagram();
			diagram.getPictogramLinks().add(link);
			pe.setLink(link);
		}
		link.getBusinessObjects().clear();
		// Entries that are not EObjects are silently dropped here, so linking only such objects
		// leaves the link with no business objects; Graphiti's provider can instead keep them
		// through an independence solver.
		for (Object bo : Arrays.asList(businessObjects))
			if (bo instanceof EObject)
				link.getBusinessObjects().add((EObject) bo);
	}
}
