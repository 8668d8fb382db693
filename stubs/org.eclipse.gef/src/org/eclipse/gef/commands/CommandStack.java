// Stand-in for GEF's org.eclipse.gef.commands.CommandStack (not served by any registry): only what this project calls.
package org.eclipse.gef.commands;

import java.util.ArrayDeque;
import java.util.Deque;

/** Executes commands and keeps them for undo and redo. */
public class CommandStack {
	private final Deque<Command> undoable = new ArrayDeque<>(), redoable = new ArrayDeque<>();

	public void execute(Command command) {
		if (command == null || !command.canExecute())
			return;
		command.execute();
		redoable.clear();
		if (command.canUndo())
			undoable.push(command);
		else
			undoable.clear();
	}

	public boolean canUndo() {
		return !undoable.isEmpty();
	}

	public void undo() {
		if (canUndo()) {
			Command command = undoable.pop();
			command.undo();
			redoable.push(command);
		}
	}

	public boolean canRedo() {
		return !redoable.isEmpty();
	}

	public void redo() {
		if (canRedo()) {
			Command command = redoable.pop();
			command.redo();
			undoable.push(command);
		}
	}

	public void flush() {
		undoable.clear();
		redoable.clear();
	}
}
