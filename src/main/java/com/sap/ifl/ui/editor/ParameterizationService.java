package com.sap.ifl.ui.editor;

import com.sap.it.core.ifl.common.util.StringUtil;
import com.sap.it.ide.ui.core.logging.TracerI;
import com.sap.it.ide.ui.core.logging.TracingManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Parameterization service for Eclipse. This service replaces all parameters
 * defined in ifl tags fields by their values defined in the properties file
 * (parameters.prop).
 *
 */

public class ParameterizationService {

	private static final String RESOURCE_PATH = "/src/main/resources";

	// logger
	private static TracerI logger = TracingManager
			.getTracer(ParameterizationService.class);

	/**
	 * Replace in the xml stream a parameter of the form {{parameter}} by its value
	 * read from the project's parameters.prop.
	 */
	public static String replaceParametersInStream(String stream, FileEditorInput iflowFile) {
		// A null or missing flow file returns the text untouched, so unresolved {{...}}
		// placeholders are kept.
		if (iflowFile != null && iflowFile.exists()) {
			// retrieve project
			IProject project = iflowFile.getFile().getProject();
			// retrieve paramFile
			String paramFile = project.getLocation().toString() + RESOURCE_PATH
					+ "/parameters.prop";
			stream = replaceParametersInStream(stream, paramFile);
		}
		return stream;
	}

	/*
	 * Replace string-based parameters in the xml stream with the values
	 * from the given properties file.
	 */
	public static String replaceParametersInStream(String stream, String filepath) {
		// doSaveAs catches only IOException, so this exception propagates out of it.
		if (stream == null || stream.trim().isEmpty()) {
			throw new IllegalArgumentException("Integration flow is invalid");
		}
		String result = stream;

		File propfile = new File(filepath);
		// Without a properties file the text is returned before the leftover-placeholder removal,
		// so placeholders survive.
		if (!propfile.exists()) {
			return result;
		}

		Properties props = new Properties();
		try {
			InputStream is = null;
			try {
				is = new FileInputStream(filepath);
				if (is != null) {
					props.load(is);
				}
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						logger.error(e.getMessage());
					}
				}
			}

		} catch (IOException ioe) {
			// A read failure is logged and the text is returned untouched, so placeholders
			// survive.
			logger.error("Failed to read properties file", ioe.getMessage(),
					ioe);
			return result;
		}

		if (props != null && !props.isEmpty()) {
			Set<Object> keySet = props.keySet();
			// Replace all the parameters found on model
			for (Object key : keySet) {
				if (key instanceof String
						&& props.get(key) instanceof String) {
					String pattern = "{{" + key
							+ "}}";
					if (result.contains(pattern)) {
						String replacement = (String) props.get(key);
						// The value is inserted into serialized XML, so it is escaped first.
						replacement = StringUtil.escapeXMLChars(replacement);
						// String.replace is literal and replaces every occurrence, so regex
						// characters in keys need no quoting.
						result = result.replace(pattern, replacement);
					}
				}
			}
		}

		// Remove the parameter fields not filled
		result = result.replaceAll("\\{\\{(.)+?\\}\\}", "");
		return result;
	}
}
