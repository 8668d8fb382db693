// Stand-in for GEF's org.eclipse.gef.commands.Command (not served by any registry): only what this project calls.
package org.eclipse.gef.commands;

/** An undoable change. */
public abstract class Command {
	public boolean canExecute() {
		return true;
	}

	public abstract void execute();

	public boolean canUndo() {
		return true;
	}

	public abstract void undo();

	public void redo() {
		execute();
	}
}
