package com.sap.it.core.ifl.common.util;

public class StringUtil {

	/**
	 * Escapes the five XML special characters so the text can be placed in element content or an
	 * attribute value. A null text gives null.
	 */
	public static String escapeXMLChars(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
