package com.sap.it.ide.ui.core.dialog;

import com.sap.it.ide.ui.core.api.dialog.model.GenericSelectionElementRow;
import com.sap.it.ide.ui.core.dialog.model.GenericSelectionContentProvider;
import com.sap.it.ide.ui.core.dialog.model.IQueryHandler;
import com.sap.it.ide.ui.core.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user choose an object of a type (e.g. "XI_TRAFO" for mappings) from the rows the query
 * handlers of that type find. Query handlers are the class attributes of the elements of the
 * extension point {@value #EXTENSION_POINT} whose objecttype is the type.
 */
public final class SelectionDialogHandler {

	public static final String EXTENSION_POINT = "com.sap.it.ide.f4help.object.type.provider"; //$NON-NLS-1$
	/** Query parameter holding the help context id of the dialog. */
	public static final String HELP_CONTEXT = "helpContext"; //$NON-NLS-1$

	private SelectionDialogHandler() {
	}

	/**
	 * @param shell parent of the dialog, or null for the active shell
	 * @return the chosen row, or null when the dialog was cancelled or no handler serves the type
	 */
	public static GenericSelectionElementRow getSelectionFromDialog(String type, HashMap<String, Object> parameters,
			Shell shell) {
		final List<IQueryHandler> handlers = Util.createExtensions(EXTENSION_POINT, "objecttype", type, IQueryHandler.class); //$NON-NLS-1$
		Shell parent = shell != null ? shell : Display.getDefault().getActiveShell();
		if (handlers.isEmpty()) {
			MessageDialog.openInformation(parent, type, "No provider is installed for objects of type " + type + "."); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		GenericSelectionContentProvider contentProvider = new GenericSelectionContentProvider(type, parameters,
				new String[] { "name" }, new String[] { "Name" }, new IQueryHandler() { //$NON-NLS-1$ //$NON-NLS-2$

					@Override
					public void acquireConnection() {
						handlers.forEach(IQueryHandler::acquireConnection);
					}

					@Override
					public List<GenericSelectionElementRow> getResults(String t, HashMap<String, Object> queryMap) {
						List<GenericSelectionElementRow> rows = new ArrayList<>();
						handlers.forEach(h -> rows.addAll(h.getResults(t, queryMap)));
						return rows;
					}
				});
		Object help = parameters == null ? null : parameters.get(HELP_CONTEXT);
		GenericSelectionDialog dialog = new GenericSelectionDialog(parent, "Select " + type, //$NON-NLS-1$
				"Select an object of type " + type, contentProvider, false, help instanceof String ? (String) help : null); //$NON-NLS-1$
		return dialog.open() == Window.OK ? (GenericSelectionElementRow) dialog.getFirstResult() : null;
	}
}
