// Stand-in for GEF's org.eclipse.gef.ui.actions.GEFActionConstants (not served by any registry): only what this project calls.
package org.eclipse.gef.ui.actions;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;

/** The standard groups of an editor's context menu. */
public final class GEFActionConstants {
	public static final String GROUP_UNDO = "org.eclipse.gef.group.undo";
	public static final String GROUP_COPY = "org.eclipse.gef.group.copy";
	public static final String GROUP_PRINT = "org.eclipse.gef.group.print";
	public static final String GROUP_EDIT = "org.eclipse.gef.group.edit";
	public static final String GROUP_VIEW = "org.eclipse.gef.group.view";
	public static final String GROUP_FIND = "org.eclipse.gef.group.find";
	public static final String GROUP_ADD = "org.eclipse.gef.group.add";
	public static final String GROUP_REST = "org.eclipse.gef.group.rest";
	public static final String GROUP_SAVE = "org.eclipse.gef.group.save";

	private GEFActionConstants() {
	}

	public static void addStandardActionGroups(IMenuManager menu) {
		for (String group : new String[] { GROUP_UNDO, GROUP_COPY, GROUP_PRINT, GROUP_EDIT, GROUP_VIEW, GROUP_FIND,
				GROUP_ADD, GROUP_REST })
			menu.add(new Separator(group));
		menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menu.add(new Separator(GROUP_SAVE));
	}
}
