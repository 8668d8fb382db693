// Stand-in for GEF's org.eclipse.gef.EditDomain (not served by any registry): only what this project calls.
package org.eclipse.gef;

import org.eclipse.gef.commands.CommandStack;

/** Holds the command stack of an editor. */
public class EditDomain {
	private CommandStack commandStack = new CommandStack();

	public CommandStack getCommandStack() {
		return commandStack;
	}

	public void setCommandStack(CommandStack commandStack) {
		this.commandStack = commandStack;
	}
}
