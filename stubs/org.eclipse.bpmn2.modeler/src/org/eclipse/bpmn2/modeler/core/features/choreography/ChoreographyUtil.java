// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.choreography.ChoreographyUtil (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features.choreography;

import org.eclipse.bpmn2.modeler.core.utils.FeatureSupport;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class ChoreographyUtil {

	public static boolean isChoreographyParticipantBand(PictogramElement pe) {
		return FeatureSupport.isChoreographyParticipantBand(pe);
	}
}
