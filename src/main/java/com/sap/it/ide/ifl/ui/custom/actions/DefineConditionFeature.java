/*
 * Opens DefineConditionDialog for the first pictogram element in the context, but only when the
 * active editor's input adapts to a workspace file. The dialog writes the model itself on OK; this
 * feature only records that a change happened and then refreshes the selection. Whether it is
 * offered is decided by CustomFeatureUtil.isAvailableForUpdateCondition, and canExecute always
 * returns true.
 */
package com.sap.it.ide.ifl.ui.custom.actions;

import com.sap.ifl.ui.features.custom.CustomFeatureUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class DefineConditionFeature extends AbstractCustomFeature {

	/**
	 * Set only after the dialog closes with OK, and never reset.
	 */
	private boolean hasDoneChanges;


	public DefineConditionFeature(IFeatureProvider fp) {
        super(fp);
    }

	@Override
    public void execute(ICustomContext context) {
		final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if (page != null) {
			IEditorPart targetEditor = page.getActiveEditor();
			// Editors whose input does not adapt to an IFile get no dialog, and the action then
			// does nothing.
			if (targetEditor != null && targetEditor.getEditorInput().getAdapter(IFile.class) instanceof IFile) {
				DefineConditionDialog defineFilterDialog = new DefineConditionDialog(PlatformUI
						.getWorkbench().getActiveWorkbenchWindow().getShell(), targetEditor,
                        context.getPictogramElements()[0]);
				final int result = defineFilterDialog.open();
				// Cancelling leaves hasDoneChanges unchanged and skips the refresh.
				if (result == TrayDialog.OK) {
					hasDoneChanges = true;
					CustomFeatureUtil.refreshSelection(context, getFeatureProvider(),
                            getDiagramBehavior(), getDiagram());
				}
			}
		}
	}

	/**
	 * Checks whether a condition can be defined for the element in the given context.
	 */
	@Override
	public boolean isAvailable(IContext context) {
		return CustomFeatureUtil.isAvailableForUpdateCondition(context, getFeatureProvider());
	}

	public String getName() {
        return Messages.DefineConditionFeature_0;
    }

	public boolean canExecute(ICustomContext context) {
        return true;
    }

	public boolean hasDoneChanges() {
		return hasDoneChanges;
	}
}
