// Stand-in for Graphiti's org.eclipse.graphiti.palette.IPaletteCompartmentEntry (not served by any registry): only what this project calls.
package org.eclipse.graphiti.palette;

import java.util.List;

public interface IPaletteCompartmentEntry {
	String getLabel();

	String getIconId();

	List<IToolEntry> getToolEntries();

	boolean isInitiallyOpen();

	void setInitiallyOpen(boolean initiallyOpen);
}
