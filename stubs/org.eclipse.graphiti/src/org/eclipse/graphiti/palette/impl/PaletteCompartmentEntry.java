// Stand-in for Graphiti's org.eclipse.graphiti.palette.impl.PaletteCompartmentEntry (not served by any registry): only what this project calls.
package org.eclipse.graphiti.palette.impl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.graphiti.palette.IPaletteCompartmentEntry;
import org.eclipse.graphiti.palette.IToolEntry;

public class PaletteCompartmentEntry implements IPaletteCompartmentEntry {
	private final String label, iconId;
	private final List<IToolEntry> toolEntries = new ArrayList<>();
	private boolean initiallyOpen = true;

	public PaletteCompartmentEntry(String label, String iconId) {
		this.label = label;
		this.iconId = iconId;
	}

	public String getLabel() {
		return label;
	}

	public String getIconId() {
		return iconId;
	}

	/**
	 * This stub has no addToolEntry method, unlike Graphiti's class; callers add tools through the
	 * list returned here.
	 */
	public List<IToolEntry> getToolEntries() {
		return toolEntries;
	}

	public boolean isInitiallyOpen() {
		return initiallyOpen;
	}

	public void setInitiallyOpen(boolean initiallyOpen) {
		this.initiallyOpen = initiallyOpen;
	}
}
