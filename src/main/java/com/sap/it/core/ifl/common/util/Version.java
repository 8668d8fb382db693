package com.sap.it.core.ifl.common.util;

public class Version {

	/**
	 * Drops the micro part: "1.1.0" gives "1.1". Null stays null.
	 */
	public static String createVersionWithoutMicro(String version) {
		return com.sap.it.cmd.util.Version.createVersionWithoutMicro(version);
	}
}
