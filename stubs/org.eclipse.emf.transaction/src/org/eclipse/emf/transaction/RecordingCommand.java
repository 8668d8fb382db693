// Stand-in for EMF Transaction's org.eclipse.emf.transaction.RecordingCommand (not served by any registry): only what this project calls.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.change.util.ChangeRecorder;

/**
 * A command whose {@link #doExecute()} changes the model directly. The changes made in the domain's
 * resource set while it runs are recorded, and undo / redo replay them backwards / forwards.
 */
public abstract class RecordingCommand extends AbstractCommand {

	private final TransactionalEditingDomain domain;
	private ChangeDescription change;

	public RecordingCommand(TransactionalEditingDomain domain) {
		this.domain = domain;
	}

	/** Makes the model changes; called once, by {@link #execute()}. */
	protected abstract void doExecute();

	@Override
	protected boolean prepare() {
		return true;
	}

	@Override
	public void execute() {
		ChangeRecorder recorder = new ChangeRecorder(domain.getResourceSet());
		try {
			doExecute();
		} catch (RuntimeException e) {
			// Roll back what ran before the failure, so a failed command leaves the model unchanged.
			recorder.endRecording().apply();
			throw e;
		} finally {
			change = recorder.isRecording() ? recorder.endRecording() : null;
			recorder.dispose();
		}
	}

	@Override
	public boolean canUndo() {
		return change != null;
	}

	@Override
	public void undo() {
		// applyAndReverse restores the recorded state and turns the description into the redo.
		change.applyAndReverse();
	}

	@Override
	public void redo() {
		change.applyAndReverse();
	}

	@Override
	public void dispose() {
		change = null;
	}
}
