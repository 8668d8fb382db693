// Stand-in for Graphiti's org.eclipse.graphiti.palette.impl.AbstractCreationToolEntry (not served by any registry): only what this project calls.
package org.eclipse.graphiti.palette.impl;

import org.eclipse.graphiti.palette.IToolEntry;

public abstract class AbstractCreationToolEntry implements IToolEntry {
	private final String label, description, iconId, largeIconId;

	protected AbstractCreationToolEntry(String label, String description, String iconId, String largeIconId) {
		this.label = label;
		this.description = description;
		this.iconId = iconId;
		this.largeIconId = largeIconId;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public String getIconId() {
		return iconId;
	}

	public String getLargeIconId() {
		return largeIconId;
	}
}
