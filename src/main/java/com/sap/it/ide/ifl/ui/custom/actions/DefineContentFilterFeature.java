/*
 * A Graphiti custom feature opens the content filter dialog for a single selected shape in the
 * active editor. When the user confirms with OK, it records that changes were made and refreshes
 * the diagram selection. CustomFeatureUtil decides when the feature is available, while canExecute
 * always returns true.
 */
package com.sap.it.ide.ifl.ui.custom.actions;

import com.sap.ifl.ui.features.custom.CustomFeatureUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class DefineContentFilterFeature extends AbstractCustomFeature {

	private boolean hasDoneChanges;

	public DefineContentFilterFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(ICustomContext context) {
		final PictogramElement[] pictogramElements = context
				.getPictogramElements();
		// Does nothing unless exactly one shape is selected; an empty or multiple selection is
		// ignored.
		if (pictogramElements != null && pictogramElements.length == 1) {
			IWorkbenchPage page = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage();
			if (page != null) {
				IEditorPart targetEditor = page.getActiveEditor();
				// The editor input must adapt to IFile, because the dialog uses the file to find
				// the WSDL for content assist.
				if (targetEditor != null
						&& targetEditor.getEditorInput().getAdapter(
								IFile.class) instanceof IFile) {

					targetEditor
							.getEditorInput().getAdapter(IFile.class)
							.getProject();
					DefineContentFilterDialog defineFilterDialog = new DefineContentFilterDialog(
							PlatformUI.getWorkbench()
									.getActiveWorkbenchWindow().getShell(),
							targetEditor.getEditorInput(), pictogramElements[0]);

					/** open dialog for user input **/
					int result = defineFilterDialog.open();
					// On cancel, hasDoneChanges is left unchanged and no refresh happens.
					if (result == Window.OK) {
						hasDoneChanges = true;
						CustomFeatureUtil.refreshSelection(context,
								getFeatureProvider(), getDiagramBehavior(),
								getDiagram());
					}
				}
			}
		}
	}

	@Override
	public boolean isAvailable(IContext context) {
		return CustomFeatureUtil.isAvailableForContentFilter(context,
				getFeatureProvider());
	}

	@Override
	public String getName() {
		return Messages.DefineContentFilterFeature_0;
	}

	/**
	 * Can the feature be called at the moment
	 */
	@Override
	public boolean canExecute(ICustomContext context) {
		return true;
	}
	
	/**
	 * Becomes true once any execute call has ended with OK, and this instance never sets it back
	 * to false.
	 */
	@Override
	public boolean hasDoneChanges() {
		return this.hasDoneChanges;
	}
}
