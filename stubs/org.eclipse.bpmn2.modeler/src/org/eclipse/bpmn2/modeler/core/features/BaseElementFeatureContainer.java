// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.BaseElementFeatureContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features;

import org.eclipse.bpmn2.modeler.core.features.label.UpdateLabelFeature;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.graphiti.features.IDeleteFeature;
import org.eclipse.graphiti.features.IDirectEditingFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.ILayoutFeature;
import org.eclipse.graphiti.features.IUpdateFeature;
import org.eclipse.graphiti.features.context.IDeleteContext;
import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.AnchorContainer;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.ContainerShape;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.ui.features.DefaultDeleteFeature;

/**
 * Container for one element type, given to the constructor. By default the label is updated, and a delete also
 * deletes the flows attached to the element (and to the elements inside it) together with their DI.
 */
public abstract class BaseElementFeatureContainer implements IFeatureContainer {

	private final Class<?> type;

	protected BaseElementFeatureContainer(Class<?> type) {
		this.type = type;
	}

	@Override
	public boolean canApplyTo(Object o) {
		return type.isInstance(o);
	}

	@Override
	public IUpdateFeature getUpdateFeature(IFeatureProvider fp) {
		MultiUpdateFeature multiUpdate = new MultiUpdateFeature(fp);
		multiUpdate.addFeature(new UpdateLabelFeature(fp));
		return multiUpdate;
	}

	@Override
	public ILayoutFeature getLayoutFeature(IFeatureProvider fp) {
		return null;
	}

	@Override
	public IDirectEditingFeature getDirectEditingFeature(IFeatureProvider fp) {
		return null;
	}

	@Override
	public IDeleteFeature getDeleteFeature(IFeatureProvider fp) {
		return new DefaultDeleteFeature(fp) {
			@Override
			public void preDelete(IDeleteContext context) {
				deleteAttachedFlows(context.getPictogramElement());
			}

			private void deleteAttachedFlows(PictogramElement pe) {
				if (pe instanceof AnchorContainer ac && !(pe instanceof Connection))
					for (Anchor a : ac.getAnchors())
						for (Connection c : connectionsOf(a))
							for (Object bo : getAllBusinessObjectsForPictogramElement(c))
								if (bo instanceof EObject e && e.eResource() != null)
									EcoreUtil.delete(e, true);
				if (pe instanceof ContainerShape cs)
					for (Shape child : cs.getChildren())
						deleteAttachedFlows(child);
			}
		};
	}

	private static java.util.List<Connection> connectionsOf(Anchor a) {
		java.util.List<Connection> all = new java.util.ArrayList<>(a.getOutgoingConnections());
		all.addAll(a.getIncomingConnections());
		return all;
	}
}
