// Stand-in for Graphiti's org.eclipse.graphiti.tb.IContextButtonPadData (not served by any registry): only what this project calls.
package org.eclipse.graphiti.tb;

import java.util.List;

/** The buttons around a selected element: generic ones (update, remove, delete) and domain specific ones. */
public interface IContextButtonPadData {
	List<IContextButtonEntry> getGenericContextButtons();

	List<IContextButtonEntry> getDomainSpecificContextButtons();
}
