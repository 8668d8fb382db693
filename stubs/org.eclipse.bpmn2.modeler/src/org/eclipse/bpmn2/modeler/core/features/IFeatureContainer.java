// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.core.features.IFeatureContainer (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.core.features;

import org.eclipse.graphiti.features.IAddFeature;
import org.eclipse.graphiti.features.IDeleteFeature;
import org.eclipse.graphiti.features.IDirectEditingFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.ILayoutFeature;
import org.eclipse.graphiti.features.IUpdateFeature;

/** The features that handle one kind of BPMN2 element; {@link #canApplyTo(Object)} tells which. */
public interface IFeatureContainer {
	boolean canApplyTo(Object o);

	IAddFeature getAddFeature(IFeatureProvider fp);

	IUpdateFeature getUpdateFeature(IFeatureProvider fp);

	ILayoutFeature getLayoutFeature(IFeatureProvider fp);

	IDirectEditingFeature getDirectEditingFeature(IFeatureProvider fp);

	IDeleteFeature getDeleteFeature(IFeatureProvider fp);
}
