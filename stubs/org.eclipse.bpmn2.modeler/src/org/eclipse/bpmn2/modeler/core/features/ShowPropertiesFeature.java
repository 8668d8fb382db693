// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.ShowPropertiesFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;

/** A modeler context action; this stand-in only names the type, which the project filters out of its menus. */
public abstract class ShowPropertiesFeature extends AbstractCustomFeature {

	protected ShowPropertiesFeature(IFeatureProvider fp) {
		super(fp);
	}
}
