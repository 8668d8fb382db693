package com.sap.it.ifl.core.common;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Attribute values may refer to parameters of the project's parameters file as {{name}}.
 */
public class ParameterizationUtil {

	/** A parameter reference; group 1 is the parameter name. */
	public static final Pattern PARAMETER = Pattern.compile("\\{\\{([^{}]+)\\}\\}");

	public static boolean isParameterized(String value) {
		return value != null && PARAMETER.matcher(value).find();
	}

	/** The parameters file content as properties, or null when it cannot be read. */
	public static Properties getParameterProperties(byte[] parametersFile) {
		Properties properties = new Properties();
		try {
			properties.load(new ByteArrayInputStream(parametersFile));
			return properties;
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
	}

	/** Replaces each {{name}} that has a value in the properties; others stay as they are. */
	public static String resolveParameKeysInAttributeValue(String value, Properties parameters) {
		Matcher matcher = PARAMETER.matcher(value);
		StringBuilder sb = new StringBuilder();
		while (matcher.find()) {
			String replacement = parameters.getProperty(matcher.group(1));
			matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement != null ? replacement : matcher.group()));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
