package com.sap.it.ide.ui.core.util;

import java.util.regex.Pattern;

/**
 * String helpers.
 */
public final class StringUtil {

	private static final String[] CHARS = { "&", "<", ">", "\"", "'" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	private static final String[] ENTITIES = { "&amp;", "&lt;", "&gt;", "&quot;", "&apos;" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private StringUtil() {
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	/** Replaces the XML special characters by their entities; null stays null. */
	public static String escapeSplChars(String value) {
		if (value == null) {
			return null;
		}
		for (int i = 0; i < CHARS.length; i++) {
			value = value.replace(CHARS[i], ENTITIES[i]);
		}
		return value;
	}

	/** Reverses {@link #escapeSplChars(String)}. */
	public static String unEscapeSplChars(String value) {
		if (value == null) {
			return null;
		}
		for (int i = CHARS.length - 1; i >= 0; i--) {
			value = value.replace(ENTITIES[i], CHARS[i]);
		}
		return value;
	}

	/** Quotes the text so that a regular expression matches it literally. */
	public static String escapeRegexCharacters(String value) {
		return Pattern.quote(value);
	}
}
