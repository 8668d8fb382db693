package com.sap.it.cmd.util;

/**
 * Component version of the form major[.minor[.micro]]. Missing parts count as 0, so "1.1" equals
 * "1.1.0".
 */
public class Version implements Comparable<Version> {

	/** Version a component has when none is stored. */
	public static final String DEFAULT_VERSION = "1.0";

	private final int[] parts = new int[3];

	/**
	 * Reads the leading digits of each part; missing or non-numeric parts count as 0, so
	 * "1.1.0-SNAPSHOT" is 1.1.0.
	 */
	public Version(String version) {
		String[] tokens = version == null ? new String[0] : version.trim().split("\\.");
		for (int i = 0; i < tokens.length && i < 3; i++) {
			String digits = tokens[i].trim().replaceFirst("^(\\d*).*$", "$1");
			parts[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
		}
	}

	/**
	 * A null or empty version counts as the default version 1.0.
	 */
	public static boolean isDefaultVersion(String version) {
		if (version == null || version.trim().isEmpty()) {
			return true;
		}
		return new Version(version).equals(new Version(DEFAULT_VERSION));
	}

	/**
	 * "1.1.0" gives "1.1", the form stored as componentVersion. Null stays null.
	 */
	public static String createVersionWithoutMicro(String version) {
		if (version == null) {
			return null;
		}
		Version v = new Version(version);
		return v.parts[0] + "." + v.parts[1];
	}

	@Override
	public int compareTo(Version other) {
		for (int i = 0; i < 3; i++) {
			if (parts[i] != other.parts[i]) {
				return Integer.compare(parts[i], other.parts[i]);
			}
		}
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Version && compareTo((Version) obj) == 0;
	}

	@Override
	public int hashCode() {
		return (parts[0] * 31 + parts[1]) * 31 + parts[2];
	}

	@Override
	public String toString() {
		return parts[0] + "." + parts[1] + "." + parts[2];
	}
}
