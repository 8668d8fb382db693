// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.features.activity.subprocess.PullupFeature (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.features.activity.subprocess;

import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;

/** A modeler context action; this stand-in only names the type, which the project filters out of its menus. */
public abstract class PullupFeature extends AbstractCustomFeature {

	protected PullupFeature(IFeatureProvider fp) {
		super(fp);
	}
}
