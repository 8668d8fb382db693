/*
 * createDialogArea builds the filter field and the table, fills the table once from the content
 * provider and wires the listeners; computeResult later reads the viewer's selection. Typing in
 * the filter only refreshes the viewer, so the rows are queried a single time per dialog.
 * computeResult depends on viewer, which createDialogArea sets, so the dialog area must have been
 * created first.
 */
package com.sap.it.ide.ui.core.dialog;

import com.sap.it.ide.ui.core.api.dialog.model.GenericSelectionElementRow;
import com.sap.it.ide.ui.core.dialog.model.GenericSelectionContentProvider;

import java.util.Locale;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionStatusDialog;

/**
 * Offers the rows of a {@link GenericSelectionContentProvider} in a table with one column per
 * column key, filtered by the text typed above it. The result is the chosen
 * {@link GenericSelectionElementRow}s.
 */
public class GenericSelectionDialog extends SelectionStatusDialog {

	private final GenericSelectionContentProvider contentProvider;
	private final boolean multiSelection;
	private final String helpContextId;
	/**
	 * Null until createDialogArea runs.
	 */
	private TableViewer viewer;

	/**
	 * @param helpContextId help context of the dialog, or null
	 */
	public GenericSelectionDialog(Shell parent, String title, String message,
			GenericSelectionContentProvider contentProvider, boolean multiSelection, String helpContextId) {
		super(parent);
		setTitle(title);
		setMessage(message);
		this.contentProvider = contentProvider;
		this.multiSelection = multiSelection;
		this.helpContextId = helpContextId;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		// Shows the dialog's message above the filter field.
		createMessageArea(area);
		final Text filter = new Text(area, SWT.BORDER | SWT.SEARCH);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(filter);
		viewer = new TableViewer(area, SWT.BORDER | SWT.FULL_SELECTION | (multiSelection ? SWT.MULTI : SWT.SINGLE));
		viewer.getTable().setHeaderVisible(true);
		// The hint of 400 by 250 pixels sets the table's initial size.
		GridDataFactory.fillDefaults().grab(true, true).hint(400, 250).applyTo(viewer.getTable());
		String[] keys = contentProvider.getColumnKeys();
		for (int i = 0; i < keys.length; i++) {
			final String key = keys[i];
			TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
			// Labels are read with the same index as keys, so there must be at least as many
			// labels as keys.
			column.getColumn().setText(contentProvider.getColumnLabels()[i]);
			// The 400 pixels are split evenly, so 3 keys give columns 133 wide. With no keys the
			// loop never runs, so there is no division by zero.
			column.getColumn().setWidth(400 / keys.length);
			column.setLabelProvider(new ColumnLabelProvider() {
				@Override
				public String getText(Object element) {
					String value = ((GenericSelectionElementRow) element).getElement(key);
					// A row without a value for this key shows an empty cell.
					return value == null ? "" : value; //$NON-NLS-1$
				}
			});
		}
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer v, Object parentElement, Object element) {
				// The text is read again on every call, so each refresh uses what is typed now.
				// Lowercasing with Locale.ROOT keeps the case-insensitive match independent of the
				// user's locale.
				String text = filter.getText().trim().toLowerCase(Locale.ROOT);
				for (String key : keys) {
					String value = ((GenericSelectionElementRow) element).getElement(key);
					// Keeps the row if any column contains the text, so "map" matches "MyMapping".
					if (value != null && value.toLowerCase(Locale.ROOT).contains(text)) {
						return true;
					}
				}
				// Reached only when no column matched. An empty filter still keeps rows whose
				// values are all null.
				return text.isEmpty();
			}
		});
		// This is the one call to the handler, which connects first if needed.
		viewer.setInput(contentProvider.getRows());
		// refresh applies the filter again to the same input without a new query.
		filter.addModifyListener(e -> viewer.refresh());
		// An error status disables OK while nothing is selected; an OK status enables it again.
		viewer.addSelectionChangedListener(e -> updateButtonsEnableState(e.getSelection().isEmpty()
				? Status.error("") : Status.OK_STATUS)); //$NON-NLS-1$
		// Double-clicking a row confirms it just as the OK button does.
		viewer.addDoubleClickListener(e -> okPressed());
		// Help is attached only when the caller gave a context id.
		if (helpContextId != null) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(area, helpContextId);
		}
		return area;
	}

	@Override
	protected void computeResult() {
		// Stores every selected row. With single selection there is at most one, which
		// getFirstResult returns.
		setResult(((IStructuredSelection) viewer.getSelection()).toList());
	}
}
