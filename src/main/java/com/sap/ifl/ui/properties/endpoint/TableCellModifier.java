package com.sap.ifl.ui.properties.endpoint;

import com.sap.ifl.ui.properties.AttributeTableItemModel;
import com.sap.ifl.ui.properties.IflPropertyHelper;

import java.util.Arrays;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;

/**
 * Table cell modifier for the advanced property table - modifies the cell content on edit
 * 
 */
class TableCellModifier implements ICellModifier {

	private TableViewer tableViewer;
	private BaseElement baseElement;
	/**
	 * Same order as the viewer's column properties; getProperty maps between the two by index.
	 */
	private String[] columns;

	public TableCellModifier(TableViewer viewer,
			BaseElement baseElement, String[] columns) {
		super();
		tableViewer = viewer;
		this.baseElement = baseElement;
		this.columns = columns;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object, java
	 * .lang.String)
	 */
	public boolean canModify(Object element, String property) {
		// Every cell of every row is editable.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object,
	 * java.lang.String)
	 */
	public Object getValue(Object element, String property) {
		if (element instanceof AttributeTableItemModel) {
			AttributeTableItemModel itemModel = (AttributeTableItemModel) element;
			return itemModel.getColVal(getProperty(property));
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object,
	 * java.lang.String, java.lang.Object)
	 */
	public void modify(Object element, String property, Object value) {
		if (element instanceof TableItem) {
			// The row index is appended to the property name to form the stored key, so "Name" in
			// row 2 becomes "Name2"; keys follow row position.
			int index = tableViewer.getTable().indexOf((TableItem) element);
			Object data = ((TableItem) element).getData();
			if (data instanceof AttributeTableItemModel) {
				AttributeTableItemModel attributeModel = (AttributeTableItemModel) data;
				String propName = getProperty(property);
				String oldValue = attributeModel.getColVal(propName);
				// To update only when the value is changed
				if (value != null && value instanceof String
						&& !value.equals(oldValue)) {

					// The row model and the viewer are updated before the property is persisted on
					// the element.
					attributeModel.setItem(propName, (String) value);
					tableViewer.update(attributeModel, null);
					// update the property
					IflPropertyHelper.createUpdateDeleteProperty(
							(String) value, propName + index, baseElement);
				}
			}
		}
	}

	// Get the property from the property name array
	private String getProperty(String property) {		
		// The property must be one of the viewer's column properties; otherwise indexOf gives -1
		// and the array access throws.
		return columns[Arrays.asList(tableViewer.getColumnProperties())
				.indexOf(property)];
	}	
}
