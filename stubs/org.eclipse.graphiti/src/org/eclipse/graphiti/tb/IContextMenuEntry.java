// Stand-in for Graphiti's org.eclipse.graphiti.tb.IContextMenuEntry (not served by any registry): only what this project calls.
package org.eclipse.graphiti.tb;

import org.eclipse.graphiti.features.IFeature;
import org.eclipse.graphiti.features.context.IContext;

/** Context menu entry: a leaf runs its feature, an entry with children is a (sub)menu. */
public interface IContextMenuEntry {
	String getText();

	String getDescription();

	String getIconId();

	IFeature getFeature();

	IContext getContext();

	IContextMenuEntry[] getChildren();

	boolean isSubmenu();
}
