// Stand-in for Graphiti's org.eclipse.graphiti.tb.IContextButtonEntry (not served by any registry): only what this project calls.
package org.eclipse.graphiti.tb;

import java.util.List;

import org.eclipse.graphiti.features.IFeature;
import org.eclipse.graphiti.features.context.IContext;

/** A button shown next to a selected element; runs its feature or starts a drag (connection) feature. */
public interface IContextButtonEntry {
	String getText();

	String getIconId();

	IFeature getFeature();

	IContext getContext();

	List<IFeature> getDragAndDropFeatures();
}
