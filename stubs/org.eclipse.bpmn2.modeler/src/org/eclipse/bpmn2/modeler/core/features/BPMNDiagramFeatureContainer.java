// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.BPMNDiagramFeatureContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features;

import org.eclipse.bpmn2.modeler.core.di.DIUtils;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.graphiti.mm.pictograms.Connection;
import org.eclipse.graphiti.mm.pictograms.FreeFormConnection;

/** Diagram-wide features. */
public class BPMNDiagramFeatureContainer {

	/** Routes every connection of the diagram straight (no bendpoints) and updates the edges' DI waypoints. */
	public static class LayoutConnectionsFeature extends AbstractCustomFeature {

		public LayoutConnectionsFeature(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		public String getName() {
			return "Layout Connections";
		}

		@Override
		public boolean canExecute(ICustomContext context) {
			return true;
		}

		@Override
		public void execute(ICustomContext context) {
			for (Connection c : getDiagram().getConnections()) {
				if (c instanceof FreeFormConnection ffc)
					ffc.getBendpoints().clear();
				DIUtils.updateDI(c);
			}
		}
	}

	/** A modeler context action; this stand-in only names the type, which the project filters out of its menus. */
	public abstract static class EnableConnectionRoutingFeature extends AbstractCustomFeature {

		protected EnableConnectionRoutingFeature(IFeatureProvider fp) {
			super(fp);
		}
	}
}
