// Stand-in for Graphiti's org.eclipse.graphiti.tb.DefaultToolBehaviorProvider (not served by any registry): only what this project calls.
package org.eclipse.graphiti.tb;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.graphiti.datatypes.ILocation;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.features.ICreateConnectionFeature;
import org.eclipse.graphiti.features.ICreateFeature;
import org.eclipse.graphiti.features.IDeleteFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IRemoveFeature;
import org.eclipse.graphiti.features.IUpdateFeature;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.IDoubleClickContext;
import org.eclipse.graphiti.features.context.IPictogramElementContext;
import org.eclipse.graphiti.features.context.impl.CustomContext;
import org.eclipse.graphiti.features.context.impl.DeleteContext;
import org.eclipse.graphiti.features.context.impl.RemoveContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.mm.algorithms.GraphicsAlgorithm;
import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.palette.IPaletteCompartmentEntry;
import org.eclipse.graphiti.palette.impl.ConnectionCreationToolEntry;
import org.eclipse.graphiti.palette.impl.ObjectCreationToolEntry;
import org.eclipse.graphiti.palette.impl.PaletteCompartmentEntry;
import org.eclipse.graphiti.services.Graphiti;

/** Tool behaviour built from the feature provider: palette from the create features, menu from the custom features. */
public class DefaultToolBehaviorProvider implements IToolBehaviorProvider {
	private final IDiagramTypeProvider diagramTypeProvider;

	public DefaultToolBehaviorProvider(IDiagramTypeProvider diagramTypeProvider) {
		this.diagramTypeProvider = diagramTypeProvider;
	}

	protected IDiagramTypeProvider getDiagramTypeProvider() {
		return diagramTypeProvider;
	}

	protected IFeatureProvider getFeatureProvider() {
		return diagramTypeProvider.getFeatureProvider();
	}

	/** A "Connections" compartment with the create connection features and an "Objects" one with the create features. */
	public IPaletteCompartmentEntry[] getPalette() {
		PaletteCompartmentEntry connections = new PaletteCompartmentEntry("Connections", null);
		for (ICreateConnectionFeature f : getFeatureProvider().getCreateConnectionFeatures()) {
			ConnectionCreationToolEntry entry = new ConnectionCreationToolEntry(f.getCreateName(),
					f.getCreateDescription(), f.getCreateImageId(), f.getCreateLargeImageId());
			entry.addCreateConnectionFeature(f);
			connections.getToolEntries().add(entry);
		}
		PaletteCompartmentEntry objects = new PaletteCompartmentEntry("Objects", null);
		for (ICreateFeature f : getFeatureProvider().getCreateFeatures())
			objects.getToolEntries().add(new ObjectCreationToolEntry(f.getCreateName(), f.getCreateDescription(),
					f.getCreateImageId(), f.getCreateLargeImageId(), f));
		return new IPaletteCompartmentEntry[] { connections, objects };
	}

	/** One entry per custom feature that is available in the context. */
	public IContextMenuEntry[] getContextMenu(ICustomContext context) {
		List<IContextMenuEntry> entries = new ArrayList<>();
		for (ICustomFeature f : getFeatureProvider().getCustomFeatures(context))
			if (f.isAvailable(context))
				entries.add(new ContextMenuEntry(f, context));
		return entries.toArray(new IContextMenuEntry[0]);
	}

	/** Generic buttons (update, remove, delete) where the features allow them, and the available custom features. */
	public IContextButtonPadData getContextButtonPad(IPictogramElementContext context) {
		ContextButtonPadData data = new ContextButtonPadData();
		PictogramElement pe = context.getPictogramElement();
		UpdateContext update = new UpdateContext(pe);
		IUpdateFeature updateFeature = getFeatureProvider().getUpdateFeature(update);
		if (updateFeature != null && updateFeature.canUpdate(update))
			data.getGenericContextButtons().add(new ContextButtonEntry(updateFeature, update));
		RemoveContext remove = new RemoveContext(pe);
		IRemoveFeature removeFeature = getFeatureProvider().getRemoveFeature(remove);
		if (removeFeature != null && removeFeature.canRemove(remove))
			data.getGenericContextButtons().add(new ContextButtonEntry(removeFeature, remove));
		DeleteContext delete = new DeleteContext(pe);
		IDeleteFeature deleteFeature = getFeatureProvider().getDeleteFeature(delete);
		if (deleteFeature != null && deleteFeature.canDelete(delete))
			data.getGenericContextButtons().add(new ContextButtonEntry(deleteFeature, delete));
		CustomContext custom = new CustomContext(new PictogramElement[] { pe });
		for (ICustomFeature f : getFeatureProvider().getCustomFeatures(custom))
			if (f.isAvailable(custom))
				data.getDomainSpecificContextButtons().add(new ContextButtonEntry(f, custom));
		return data;
	}

	public ICustomFeature getDoubleClickFeature(IDoubleClickContext context) {
		return null;
	}

	public IDecorator[] getDecorators(PictogramElement pe) {
		return new IDecorator[0];
	}

	public Object getToolTip(GraphicsAlgorithm ga) {
		return null;
	}

	/** Top-left corner of a shape or anchor in diagram coordinates; null for other elements. */
	protected ILocation getAbsoluteLocation(PictogramElement pe) {
		if (pe instanceof Shape)
			return Graphiti.getPeLayoutService().getLocationRelativeToDiagram((Shape) pe);
		if (pe instanceof Anchor)
			return Graphiti.getPeLayoutService().getLocationRelativeToDiagram((Anchor) pe);
		return null;
	}
}
