/*
 * runMassChecks schedules one user job that runs CheckManager over the projects in list order, one
 * progress unit each. Projects refused because of unsaved editors are collected, and all of them
 * are reported in a single warning after the loop.
 */
package com.sap.it.ide.ui.core.check.action;

import com.sap.it.ide.ui.core.checks.CheckManager;
import com.sap.it.ide.ui.core.checks.DirtyEditorException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Runs the checks over several projects in a background job.
 */
public final class CheckAction {

	private CheckAction() {
	}

	public static void runMassChecks(final List<IProject> projects) {
		Job job = new Job("Running checks") { //$NON-NLS-1$

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				monitor.beginTask(getName(), projects.size());
				final List<String> dirty = new ArrayList<>();
				for (IProject project : projects) {
					// Cancellation is checked only between projects, so a running check finishes
					// first; cancelling also skips the warning about dirty projects found so far.
					if (monitor.isCanceled()) {
						return Status.CANCEL_STATUS;
					}
					try {
						CheckManager.getInstance().executeChecks(project);
					} catch (DirtyEditorException e) {
						dirty.add(project.getName());
					}
					monitor.worked(1);
				}
				if (!dirty.isEmpty()) {
					// Posted with asyncExec because the job runs off the UI thread and must not
					// wait on the dialog.
					Display.getDefault().asyncExec(() -> MessageDialog.openWarning(Display.getDefault().getActiveShell(),
							"Checks", "Save the open editors of " + dirty + " before running the checks.")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				return Status.OK_STATUS;
			}
		};
		job.setUser(true);
		job.schedule();
	}
}
