// Stand-in for Graphiti's org.eclipse.graphiti.palette.impl.ObjectCreationToolEntry (not served by any registry): only what this project calls.
package org.eclipse.graphiti.palette.impl;

import org.eclipse.graphiti.features.ICreateFeature;

/** Palette tool that creates an object through a create feature. */
public class ObjectCreationToolEntry extends AbstractCreationToolEntry {
	private final ICreateFeature createFeature;

	public ObjectCreationToolEntry(String label, String description, String iconId, String largeIconId,
			ICreateFeature createFeature) {
		super(label, description, iconId, largeIconId);
		this.createFeature = createFeature;
	}

	public ICreateFeature getCreateFeature() {
		return createFeature;
	}
}
