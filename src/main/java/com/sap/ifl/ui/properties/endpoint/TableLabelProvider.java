package com.sap.ifl.ui.properties.endpoint;

import com.sap.ifl.ui.properties.AttributeTableItemModel;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels the rows of an attribute table: column i shows the row's value of the i-th field.
 */
class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

	private final String[] fields;

	public TableLabelProvider(String[] fields) {
		this.fields = fields;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof AttributeTableItemModel && columnIndex < fields.length) {
			String value = ((AttributeTableItemModel) element).getColVal(fields[columnIndex]);
			return value == null ? "" : value; //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}
}
