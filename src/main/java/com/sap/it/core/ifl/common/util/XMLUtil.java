/*
 * Converts a RowCellTableModel to and from its stored text; serializeToTableXml escapes and
 * concatenates the row and cell elements, and deserializeTableXml parses them back.
 */
package com.sap.it.core.ifl.common.util;

import com.sap.it.core.ifl.common.iflow.Cell;
import com.sap.it.core.ifl.common.iflow.Row;
import com.sap.it.core.ifl.common.iflow.RowCellTableModel;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Table-valued properties are stored as &lt;row&gt;&lt;cell&gt;v1&lt;/cell&gt;&lt;cell&gt;v2&lt;/cell&gt;&lt;/row&gt;...
 * with one row element per table row.
 */
public class XMLUtil {

	public static String serializeToTableXml(RowCellTableModel table) {
		StringBuilder sb = new StringBuilder();
		for (Row row : table.getRows()) {
			sb.append("<row>");
			for (Cell cell : row.getCells()) {
				// Escaping lets "a<b" be written as "<cell>a&lt;b</cell>" and read back as "a<b";
				// a null value becomes an empty cell and reads back as "".
				sb.append("<cell>").append(cell.getValue() == null ? "" : StringUtil.escapeXMLChars(cell.getValue()))
						.append("</cell>");
			}
			sb.append("</row>");
		}
		return sb.toString();
	}

	/**
	 * Reads text written by serializeToTableXml. Text that cannot be read gives an empty table.
	 */
	public static RowCellTableModel deserializeTableXml(String tableXml) {
		RowCellTableModel table = new RowCellTableModel();
		try {
			// The stored text is a sequence of row elements with no single root, so it is wrapped
			// in a table element to make well-formed XML.
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader("<table>" + tableXml + "</table>"))).getDocumentElement();
			for (Node rowNode = root.getFirstChild(); rowNode != null; rowNode = rowNode.getNextSibling()) {
				// Text nodes and elements not named row are skipped.
				if (rowNode instanceof Element && "row".equals(rowNode.getNodeName())) {
					// Two is only the initial capacity; a row takes every cell element it has.
					Row row = new Row(2);
					for (Node cellNode = rowNode.getFirstChild(); cellNode != null; cellNode = cellNode.getNextSibling()) {
						if (cellNode instanceof Element && "cell".equals(cellNode.getNodeName())) {
							row.addCell(new Cell(cellNode.getTextContent()));
						}
					}
					table.addRow(row);
				}
			}
		} catch (Exception e) {
			// unreadable text: empty table
		}
		return table;
	}
}
