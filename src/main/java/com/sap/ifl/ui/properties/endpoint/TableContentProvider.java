/*
 * Supplies a table viewer's rows by copying a List input into an AttributeTableItemModel array.
 */
package com.sap.ifl.ui.properties.endpoint;

import com.sap.ifl.ui.properties.AttributeTableItemModel;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class TableContentProvider implements IStructuredContentProvider {
	public TableContentProvider() {
	}

	public Object[] getElements(Object inputElement) {
		// The input must be a List whose items are all AttributeTableItemModel; any other input
		// throws a cast or array store exception.
		return ((List) inputElement).toArray(new AttributeTableItemModel[0]);
	}

	/**
	 * No resources are held, so there is nothing to release.
	 */
	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
