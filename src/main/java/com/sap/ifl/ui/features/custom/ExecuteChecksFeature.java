/*
 * Adds a diagram action that runs mass checks on the project of the file open in the active
 * editor. The chosen project is kept in a field of the factory, so every feature made by the same
 * factory shares it. execute writes the field and then queues a runnable on the UI thread that
 * reads it.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.it.ide.ui.core.check.action.CheckAction;
import com.sap.it.ide.ui.core.customgraphitifeature.provider.CustomIflowFeatureFactory;

import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class ExecuteChecksFeature extends CustomIflowFeatureFactory {
	
	class ExecuteChecksIflowFeature extends CustomFlowFeature {

		public ExecuteChecksIflowFeature(IFeatureProvider fp) {
			super(fp);
		}
		
		@Override
		public void execute(ICustomContext context) {
			// Returns without running checks when there is no active page or editor, or when the
			// input does not adapt to IFile.
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			if (page == null) {
				return;
			}
			IEditorPart targetEditor = page.getActiveEditor();
			if (targetEditor != null && targetEditor.getEditorInput().getAdapter(IFile.class) instanceof IFile) {
				project = targetEditor.getEditorInput().getAdapter(IFile.class).getProject();
			} else {
				return;
			}
			// Uses the default display when not called on a UI thread; the checks run later
			// through asyncExec.
			Display display = Display.getCurrent();
			if (display == null) {
				display = Display.getDefault();
			}
			display.asyncExec(new Runnable() {

				@Override
				public void run() {
					// The checks receive a one-element list holding only the resolved project.
					CheckAction.runMassChecks(Arrays.asList(new IProject[] { project }));
				}
			});
		}
		
		@Override
		public boolean isAvailable(IContext context) {
			return CustomFeatureUtil.isAvailableForDiagram(context, getFeatureProvider());
		}
		
		@Override
		public String getName() {
			return Messages.ExecuteChecksFeature_0;
		}

		@Override
		public boolean canExecute(ICustomContext context) {
			return true;
		}

		@Override
		public boolean hasDoneChanges() {
			return false;
		}
		
	}
	
	@Override
	public AbstractCustomFeature getCustomFlowFeature(IFeatureProvider fp) {
		return new ExecuteChecksIflowFeature(fp);
	}
	
	/**
	 * Shared by all features from this factory; each execute overwrites it before its runnable
	 * reads it.
	 */
	private IProject project;

}
