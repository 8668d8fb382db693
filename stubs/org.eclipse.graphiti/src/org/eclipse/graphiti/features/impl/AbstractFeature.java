// Stand-in for Graphiti's org.eclipse.graphiti.features.impl.AbstractFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.impl;

import org.eclipse.graphiti.features.IFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IReason;
import org.eclipse.graphiti.features.context.IAreaContext;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.impl.AddContext;
import org.eclipse.graphiti.features.context.impl.LayoutContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.mm.algorithms.styles.Color;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.platform.IDiagramBehavior;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.util.ColorConstant;
import org.eclipse.graphiti.util.IColorConstant;

/** Base of all features: access to the provider, the diagram and the linked business objects. */
public abstract class AbstractFeature implements IFeature {
	private final IFeatureProvider featureProvider;

	public AbstractFeature(IFeatureProvider featureProvider) {
		this.featureProvider = featureProvider;
	}

	public IFeatureProvider getFeatureProvider() {
		return featureProvider;
	}

	public String getName() {
		return getClass().getSimpleName();
	}

	public String getDescription() {
		return getName();
	}

	public boolean isAvailable(IContext context) {
		return true;
	}

	public boolean canUndo(IContext context) {
		return true;
	}

	public boolean hasDoneChanges() {
		return true;
	}

	protected Diagram getDiagram() {
		return featureProvider.getDiagramTypeProvider().getDiagram();
	}

	protected IDiagramBehavior getDiagramBehavior() {
		return featureProvider.getDiagramTypeProvider().getDiagramBehavior();
	}

	protected Object getBusinessObjectForPictogramElement(PictogramElement pe) {
		return featureProvider.getBusinessObjectForPictogramElement(pe);
	}

	protected Object[] getAllBusinessObjectsForPictogramElement(PictogramElement pe) {
		return featureProvider.getAllBusinessObjectsForPictogramElement(pe);
	}

	protected void link(PictogramElement pe, Object businessObject) {
		featureProvider.link(pe, businessObject);
	}

	protected void link(PictogramElement pe, Object[] businessObjects) {
		featureProvider.link(pe, businessObjects);
	}

	/** Adds the new object through the add feature the provider has for it, at the context's location and target. */
	protected PictogramElement addGraphicalRepresentation(IAreaContext context, Object newObject) {
		return featureProvider.addIfPossible(new AddContext(context, newObject));
	}

	protected IReason layoutPictogramElement(PictogramElement pe) {
		return featureProvider.layoutIfPossible(new LayoutContext(pe));
	}

	protected void updatePictogramElement(PictogramElement pe) {
		featureProvider.updateIfPossible(new UpdateContext(pe));
	}

	protected Color manageColor(IColorConstant colorConstant) {
		return Graphiti.getGaService().manageColor(getDiagram(), colorConstant);
	}

	protected Color manageColor(int red, int green, int blue) {
		return manageColor(new ColorConstant(red, green, blue));
	}
}
