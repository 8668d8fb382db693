package com.sap.it.ide.parameterization.core.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hands out the parameters of projects and recognizes parameter references: a value of the form
 * {{name}} refers to the parameter name.
 */
public final class ParameterFactory {

	private static final Pattern REFERENCE = Pattern.compile("\\{\\{(.+?)\\}\\}"); //$NON-NLS-1$

	private ParameterFactory() {
	}

	public static ParametersManager getParametersManagerInstance(String projectLocation) {
		return new ParametersManager(projectLocation);
	}

	/** Whether the whole value, apart from surrounding blanks, is a parameter reference. */
	public static boolean isParameterized(String value) {
		return value != null && REFERENCE.matcher(value.trim()).matches();
	}

	/** The parameter name of a reference, e.g. "host" for "{{host}}"; null for other values. */
	public static String getParameterKey(String value) {
		if (value == null) {
			return null;
		}
		Matcher matcher = REFERENCE.matcher(value.trim());
		return matcher.matches() ? matcher.group(1).trim() : null;
	}
}
