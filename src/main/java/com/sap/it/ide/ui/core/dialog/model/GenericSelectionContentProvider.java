package com.sap.it.ide.ui.core.dialog.model;

import com.sap.it.ide.ui.core.api.dialog.model.GenericSelectionElementRow;

import java.util.HashMap;
import java.util.List;

/**
 * What a selection dialog shows: the columns (keys into the rows and their labels) and the rows the
 * query handler finds for the object type and query parameters.
 */
public class GenericSelectionContentProvider {

	private final String type;
	private final HashMap<String, Object> queryMap;
	private final String[] columnKeys;
	private final String[] columnLabels;
	private final IQueryHandler handler;
	private boolean connected;

	public GenericSelectionContentProvider(String type, HashMap<String, Object> queryMap, String[] columnKeys,
			String[] columnLabels, IQueryHandler handler) {
		this.type = type;
		this.queryMap = queryMap;
		this.columnKeys = columnKeys;
		this.columnLabels = columnLabels;
		this.handler = handler;
	}

	public String[] getColumnKeys() {
		return columnKeys;
	}

	public String[] getColumnLabels() {
		return columnLabels;
	}

	public List<GenericSelectionElementRow> getRows() {
		if (!connected) {
			handler.acquireConnection();
			connected = true;
		}
		return handler.getResults(type, queryMap);
	}
}
