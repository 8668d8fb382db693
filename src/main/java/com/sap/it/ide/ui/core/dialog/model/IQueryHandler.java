package com.sap.it.ide.ui.core.dialog.model;

import com.sap.it.ide.ui.core.api.dialog.model.GenericSelectionElementRow;

import java.util.HashMap;
import java.util.List;

/**
 * Finds the rows a selection dialog offers.
 */
public interface IQueryHandler {

	/** Called before the first query, e.g. to connect to a repository. */
	void acquireConnection();

	List<GenericSelectionElementRow> getResults(String type, HashMap<String, Object> queryMap);
}
