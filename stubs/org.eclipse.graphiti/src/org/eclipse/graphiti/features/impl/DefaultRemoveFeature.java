// Stand-in for Graphiti's org.eclipse.graphiti.features.impl.DefaultRemoveFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.features.impl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IRemoveFeature;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.IRemoveContext;
import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

/**
 * Removes a pictogram element from the diagram without touching its business objects: the connections at its
 * anchors (and those of nested shapes) go with it, and so do the pictogram links of everything removed.
 */
public class DefaultRemoveFeature extends AbstractFeature implements IRemoveFeature {
	public DefaultRemoveFeature(IFeatureProvider fp) {
		super(fp);
	}

	public boolean canRemove(IRemoveContext context) {
		return context.getPictogramElement() != null && !(context.getPictogramElement() instanceof Diagram);
	}

	public void preRemove(IRemoveContext context) {
	}

	public void remove(IRemoveContext context) {
		if (!canRemove(context))
			return;
		preRemove(context);
		removePictogramElement(context.getPictogramElement());
		postRemove(context);
	}

	public void postRemove(IRemoveContext context) {
	}

	private void removePictogramElement(PictogramElement pe) {
		List<EObject> all = new ArrayList<>();
		all.add(pe);
		pe.eAllContents().forEachRemaining(all::add);
		for (EObject o : all) {
			if (o instanceof Anchor anchor) {
				List<Connection> connections = new ArrayList<>(anchor.getIncomingConnections());
				connections.addAll(anchor.getOutgoingConnections());
				for (Connection c : connections)
					if (c != pe && c.eContainer() != null)
						removePictogramElement(c);
			}
			if (o instanceof PictogramElement p && p.getLink() != null)
				EcoreUtil.remove(p.getLink());
		}
		if (pe instanceof Connection c) {
			c.setStart(null);
			c.setEnd(null);
		}
		EcoreUtil.remove(pe);
	}

	public boolean canExecute(IContext context) {
		return context instanceof IRemoveContext && canRemove((IRemoveContext) context);
	}

	public void execute(IContext context) {
		remove((IRemoveContext) context);
	}
}
