package com.sap.ifl.ui.util;

import java.util.Locale;

/**
 * A message header name. Header names are case-insensitive, so two headers are equal when their
 * names differ only in case.
 */
public class Header {

	private final String name;

	public Header(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Header && name.equalsIgnoreCase(((Header) other).name);
	}

	@Override
	public int hashCode() {
		return name.toLowerCase(Locale.ROOT).hashCode();
	}
}
