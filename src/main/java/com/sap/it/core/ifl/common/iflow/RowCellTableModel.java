package com.sap.it.core.ifl.common.iflow;

import java.util.ArrayList;
import java.util.List;

/**
 * A table stored as one property value; XMLUtil converts it to and from text.
 */
public class RowCellTableModel {

	private final List<Row> rows = new ArrayList<Row>();

	public List<Row> getRows() {
		return rows;
	}

	public void addRow(Row row) {
		rows.add(row);
	}
}
