// Stand-in for Graphiti's org.eclipse.graphiti.ui.platform.AbstractPropertySectionFilter (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.platform;

import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.jface.viewers.IFilter;

/** Filter of a properties section: passes the selected pictogram element (resolved as by the section) to accept. */
public abstract class AbstractPropertySectionFilter implements IFilter {
	public boolean select(Object object) {
		PictogramElement pe = GFPropertySection.toPictogramElement(object);
		return pe != null && accept(pe);
	}

	protected abstract boolean accept(PictogramElement pe);
}
