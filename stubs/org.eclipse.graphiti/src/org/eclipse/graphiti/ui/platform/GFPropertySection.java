// Stand-in for Graphiti's org.eclipse.graphiti.ui.platform.GFPropertySection (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.platform;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.platform.IDiagramContainer;
import org.eclipse.graphiti.ui.internal.parts.ShapeEditPart;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;

/** A tabbed-properties section for diagram elements. */
public abstract class GFPropertySection extends AbstractPropertySection {
	/**
	 * The pictogram element of the current selection: the selected element itself or what the selected object
	 * (an edit part of the diagram editor) adapts to; null without one.
	 */
	protected PictogramElement getSelectedPictogramElement() {
		return toPictogramElement(getSelection());
	}

	/** The container of the selected element's diagram: from the selected edit part, else the part itself. */
	protected IDiagramContainer getDiagramContainer() {
		Object selected = getSelection() instanceof IStructuredSelection s ? s.getFirstElement() : null;
		if (selected instanceof ShapeEditPart part && part.getConfigurationProvider() != null)
			return part.getConfigurationProvider().getDiagramBehavior().getDiagramContainer();
		return getPart() == null ? null : Adapters.adapt(getPart(), IDiagramContainer.class);
	}

	static PictogramElement toPictogramElement(Object selected) {
		if (selected instanceof ISelection)
			selected = selected instanceof IStructuredSelection s ? s.getFirstElement() : null;
		return selected == null ? null : Adapters.adapt(selected, PictogramElement.class);
	}
}
