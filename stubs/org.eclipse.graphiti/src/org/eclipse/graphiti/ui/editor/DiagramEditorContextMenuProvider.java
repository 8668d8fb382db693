// Stand-in for Graphiti's org.eclipse.graphiti.ui.editor.DiagramEditorContextMenuProvider (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.editor;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.impl.CustomContext;
import org.eclipse.graphiti.features.custom.ICustomFeature;
import org.eclipse.graphiti.tb.IContextMenuEntry;
import org.eclipse.graphiti.ui.internal.action.CustomAction;
import org.eclipse.graphiti.ui.platform.IConfigurationProvider;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

/** Context menu of the diagram: the standard groups, then the tool behavior provider's entries for the selection. */
public class DiagramEditorContextMenuProvider extends ContextMenuProvider {
	private final ActionRegistry actionRegistry;
	private final IConfigurationProvider configurationProvider;

	public DiagramEditorContextMenuProvider(EditPartViewer viewer, ActionRegistry actionRegistry,
			IConfigurationProvider configurationProvider) {
		super(viewer);
		this.actionRegistry = actionRegistry;
		this.configurationProvider = configurationProvider;
	}

	protected ActionRegistry getActionRegistry() {
		return actionRegistry;
	}

	protected IConfigurationProvider getConfigurationProvider() {
		return configurationProvider;
	}

	@Override
	public void buildContextMenu(IMenuManager manager) {
		// Only the tool behavior provider's entries get actions here; Graphiti's provider also
		// fills the standard groups with its own actions, such as undo, redo and delete.
		GEFActionConstants.addStandardActionGroups(manager);
		DiagramBehavior behavior = configurationProvider.getDiagramBehavior();
		ICustomContext context = new CustomContext(behavior.getSelectedPictogramElements());
		add(manager, GEFActionConstants.GROUP_REST,
				configurationProvider.getDiagramTypeProvider().getCurrentToolBehaviorProvider().getContextMenu(context),
				context, behavior);
	}

	/** Leaves with an available custom feature become actions, entries with children submenus (empty ones left out). */
	private static void add(IMenuManager manager, String group, IContextMenuEntry[] entries, ICustomContext context,
			DiagramBehavior behavior) {
		for (IContextMenuEntry entry : entries) {
			IContributionItem item = null;
			if (entry.getChildren().length > 0) {
				MenuManager sub = new MenuManager(entry.getText());
				add(sub, null, entry.getChildren(), context, behavior);
				item = sub.isEmpty() ? null : sub;
			} else if (entry.getFeature() instanceof ICustomFeature f && f.isAvailable(context)) {
				CustomAction action = new CustomAction(f, context, behavior);
				action.setText(entry.getText());
				item = new ActionContributionItem(action);
			}
			if (item != null && group != null)
				manager.appendToGroup(group, item);
			else if (item != null)
				manager.add(item);
		}
	}
}
