// Stand-in for GEF's org.eclipse.gef.EditPartViewer (not served by any registry): only what this project calls.
package org.eclipse.gef;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Control;

/** A viewer showing a model in a control; its selection holds the selected parts. */
public interface EditPartViewer extends ISelectionProvider {
	Control getControl();

	void deselectAll();

	void setContextMenu(MenuManager contextMenu);
}
