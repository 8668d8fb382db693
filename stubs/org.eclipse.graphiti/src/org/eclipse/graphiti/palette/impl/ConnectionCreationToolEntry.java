// Stand-in for Graphiti's org.eclipse.graphiti.palette.impl.ConnectionCreationToolEntry (not served by any registry): only what this project calls.
package org.eclipse.graphiti.palette.impl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.graphiti.features.ICreateConnectionFeature;

/** Palette tool that connects two elements through one of its create connection features. */
public class ConnectionCreationToolEntry extends AbstractCreationToolEntry {
	private final List<ICreateConnectionFeature> features = new ArrayList<>();

	public ConnectionCreationToolEntry(String label, String description, String iconId, String largeIconId) {
		super(label, description, iconId, largeIconId);
	}

	public void addCreateConnectionFeature(ICreateConnectionFeature feature) {
		features.add(feature);
	}

	public List<ICreateConnectionFeature> getCreateConnectionFeatures() {
		return features;
	}
}
