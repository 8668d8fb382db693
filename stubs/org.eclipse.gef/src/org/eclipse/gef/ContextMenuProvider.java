// Stand-in for GEF's org.eclipse.gef.ContextMenuProvider (not served by any registry): only what this project calls.
package org.eclipse.gef;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

/** A context menu that is emptied and rebuilt by {@link #buildContextMenu} each time it is shown. */
public abstract class ContextMenuProvider extends MenuManager implements IMenuListener {
	private final EditPartViewer viewer;

	public ContextMenuProvider(EditPartViewer viewer) {
		this.viewer = viewer;
		setRemoveAllWhenShown(true);
		addMenuListener(this);
	}

	public abstract void buildContextMenu(IMenuManager menu);

	public void menuAboutToShow(IMenuManager menu) {
		buildContextMenu(menu);
	}

	public EditPartViewer getViewer() {
		return viewer;
	}
}
