// Stand-in for Graphiti's org.eclipse.graphiti.ui.internal.editor.GFCommandStack (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.internal.editor;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.graphiti.ui.platform.IConfigurationProvider;

/** The editor's command stack, backed by the editing domain's: commands run as recorded, undoable model changes. */
public class GFCommandStack extends CommandStack {
	private final IConfigurationProvider configurationProvider;
	private final TransactionalEditingDomain editingDomain;

	public GFCommandStack(IConfigurationProvider configurationProvider, TransactionalEditingDomain editingDomain) {
		this.configurationProvider = configurationProvider;
		this.editingDomain = editingDomain;
	}

	public IConfigurationProvider getConfigurationProvider() {
		return configurationProvider;
	}

	@Override
	public void execute(Command command) {
		if (command != null && command.canExecute())
			editingDomain.getCommandStack().execute(new RecordingCommand(editingDomain) {
				@Override
				protected void doExecute() {
					command.execute();
				}
			});
	}

	@Override
	public boolean canUndo() {
		return editingDomain.getCommandStack().canUndo();
	}

	@Override
	public void undo() {
		editingDomain.getCommandStack().undo();
	}

	@Override
	public boolean canRedo() {
		return editingDomain.getCommandStack().canRedo();
	}

	@Override
	public void redo() {
		editingDomain.getCommandStack().redo();
	}

	@Override
	public void flush() {
		editingDomain.getCommandStack().flush();
	}
}
