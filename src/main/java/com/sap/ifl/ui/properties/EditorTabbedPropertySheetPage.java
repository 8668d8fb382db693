/*
 * Keeps the toolbar manager handed to the page by setActionBars so the editor can later add
 * actions to the property sheet toolbar or clear it, refreshing the toolbar after each change.
 */
package com.sap.ifl.ui.properties;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.SubToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Tabbed property sheet page that lets the editor add and remove actions on
 * the property sheet toolbar.
 */
public class EditorTabbedPropertySheetPage extends TabbedPropertySheetPage {

	private IToolBarManager mgr;
	
	
	public EditorTabbedPropertySheetPage(ITabbedPropertySheetPageContributor tabbedPropertySheetPageContributor) {
		super(tabbedPropertySheetPageContributor);
	}

	@Override
	public void setActionBars(IActionBars actions) {
		mgr = actions.getToolBarManager();
	}

	public void addPropertySheetActions(Action action) {
		if (action == null) {
			return;
		}
		// setActionBars must have run first, because mgr is null until then; the cast below also
		// requires the manager to be a SubToolBarManager.
		mgr.add(action);
		((SubToolBarManager) mgr).update(true);
	}

	public void removeAllPropertySheetActions() {
		mgr.removeAll();
		((SubToolBarManager) mgr).update(true);
	}

	
}
