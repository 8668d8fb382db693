// Stand-in for Graphiti's org.eclipse.graphiti.ui.features.DefaultDeleteFeature (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.features;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.graphiti.features.IDeleteFeature;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.IRemoveFeature;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.IDeleteContext;
import org.eclipse.graphiti.features.context.impl.RemoveContext;
import org.eclipse.graphiti.features.impl.AbstractFeature;
import org.eclipse.graphiti.features.impl.DefaultRemoveFeature;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Deletes an element: after the user confirms, the pictogram element is removed (through the remove feature) and
 * its business objects are deleted from the model together with the references to them.
 */
public class DefaultDeleteFeature extends AbstractFeature implements IDeleteFeature {
	public DefaultDeleteFeature(IFeatureProvider fp) {
		super(fp);
	}

	public boolean canDelete(IDeleteContext context) {
		return context.getPictogramElement() != null && !(context.getPictogramElement() instanceof Diagram);
	}

	public void preDelete(IDeleteContext context) {
	}

	public void delete(IDeleteContext context) {
		if (!getUserDecision(context))
			return;
		PictogramElement pe = context.getPictogramElement();
		Object[] businessObjects = getAllBusinessObjectsForPictogramElement(pe);
		preDelete(context);
		RemoveContext removeContext = new RemoveContext(pe);
		IRemoveFeature remove = getFeatureProvider().getRemoveFeature(removeContext);
		(remove != null ? remove : new DefaultRemoveFeature(getFeatureProvider())).remove(removeContext);
		for (Object bo : businessObjects)
			if (bo instanceof EObject && ((EObject) bo).eResource() != null)
				EcoreUtil.delete((EObject) bo, true);
		postDelete(context);
	}

	public void postDelete(IDeleteContext context) {
	}

	/** Asks the user to confirm; without a display (headless) the delete goes ahead. */
	protected boolean getUserDecision(IDeleteContext context) {
		Display display = Display.getCurrent();
		return display == null || MessageDialog.openQuestion(display.getActiveShell(), "Confirm Delete",
				"Delete the selected element?");
	}

	public boolean canExecute(IContext context) {
		return context instanceof IDeleteContext && canDelete((IDeleteContext) context);
	}

	public void execute(IContext context) {
		delete((IDeleteContext) context);
	}
}
