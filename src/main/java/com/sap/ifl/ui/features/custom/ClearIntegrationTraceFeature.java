/*
 * Adds a diagram action, named by TITLE, that clears trace markers for the project of the file
 * open in the active editor. execute resolves that project and then queues MarkerUtils.clearTrace
 * for it on the UI thread. The work runs after execute has returned.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.ui.utils.MarkerUtils;
import com.sap.it.ide.ui.core.customgraphitifeature.provider.CustomIflowFeatureFactory;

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

public class ClearIntegrationTraceFeature extends CustomIflowFeatureFactory {

	private static final String TITLE = "Clear Integration Trace";
	
	@Override
	public  AbstractCustomFeature getCustomFlowFeature(IFeatureProvider fp) {
		return new ClearTraceFeature(fp);
	}

	class ClearTraceFeature extends CustomFlowFeature {

		/**
		 * Written by execute and read later by the queued runnable; each run overwrites it.
		 */
		private IProject project;

		public ClearTraceFeature(IFeatureProvider fp) {
			super(fp);
		}

		@Override
		public boolean isAvailable(IContext context) {
			return CustomFeatureUtil.isAvailableForDiagram(context, getFeatureProvider());
		}

		@Override
		public String getName() {
			return TITLE;
		}


		@Override
		public boolean canExecute(ICustomContext context) {
			return true;
		}

		@Override
		public boolean hasDoneChanges() {
			// The action changes markers, not the diagram model, so it reports no model changes.
			return false;
		}

		@Override
		public void execute(ICustomContext context) {
			// Returns without doing anything when there is no active page or editor, or when the
			// editor input does not adapt to IFile.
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
			// Falls back to the default display when not called on a UI thread. asyncExec then
			// defers the clearing to the UI thread.
			Display display = Display.getCurrent();
			if (display == null) {
				display = Display.getDefault();
			}
			display.asyncExec(new Runnable() {

				@Override
				public void run() {
					MarkerUtils.clearTrace(project, null);
				}
			});
		}
	}
}
