/*
 * Holds one row's cells in the order they were added; getCell throws when the index is outside
 * them.
 */
package com.sap.it.core.ifl.common.iflow;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a table-valued property.
 */
public class Row {

	private final List<Cell> cells;

	/**
	 * expectedCells only sizes the list; the row starts with no cells.
	 */
	public Row(int expectedCells) {
		cells = new ArrayList<Cell>(expectedCells);
	}

	public List<Cell> getCells() {
		return cells;
	}

	public Cell getCell(int index) {
		return cells.get(index);
	}

	public void addCell(Cell cell) {
		cells.add(cell);
	}
}
