// Stand-in for GEF's org.eclipse.gef.ui.actions.ActionRegistry (not served by any registry): only what this project calls.
package org.eclipse.gef.ui.actions;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;

/** The actions of an editor, by id. */
public class ActionRegistry {
	private final Map<String, IAction> actions = new HashMap<>();

	public void registerAction(IAction action) {
		actions.put(action.getId(), action);
	}

	public IAction getAction(Object id) {
		return actions.get(id);
	}
}
