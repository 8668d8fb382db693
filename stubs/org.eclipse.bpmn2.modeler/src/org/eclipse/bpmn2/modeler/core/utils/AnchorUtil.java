// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.utils.AnchorUtil (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.graphiti.mm.pictograms.Anchor;
import org.eclipse.graphiti.mm.pictograms.AnchorContainer;
import org.eclipse.graphiti.mm.pictograms.FixPointAnchor;
import org.eclipse.graphiti.services.Graphiti;

public class AnchorUtil {

	public static List<Anchor> getAnchors(AnchorContainer container) {
		return new ArrayList<>(container.getAnchors());
	}

	/** A fix point anchor at the given position of the container. */
	public static FixPointAnchor createAnchor(AnchorContainer container, int x, int y) {
		FixPointAnchor anchor = Graphiti.getPeCreateService().createFixPointAnchor(container);
		anchor.setLocation(Graphiti.getGaService().createPoint(x, y));
		Graphiti.getGaService().createInvisibleRectangle(anchor);
		return anchor;
	}
}
