package com.sap.it.ide.parameterization.core.model;

import com.sap.it.ide.parameterization.core.entity.ParameterEntity;
import com.sap.it.ide.parameterization.core.exception.ParameterizationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

/**
 * The parameters of one project, kept in its src/main/resources/parameters.prop in
 * java.util.Properties format.
 */
public class ParametersManager {

	public static final String PARAMETERS_FILE = "src/main/resources/parameters.prop"; //$NON-NLS-1$

	private final File file;

	ParametersManager(String projectLocation) {
		file = new File(projectLocation, PARAMETERS_FILE);
	}

	/** The stored parameter of that name, or null when the project has none. */
	public ParameterEntity getValue(String name) throws ParameterizationException {
		String value = load().getProperty(name);
		if (value == null) {
			return null;
		}
		ParameterEntity entity = new ParameterEntity(name);
		entity.setValue(value);
		return entity;
	}

	/** Stores exactly these parameters, replacing the stored ones; a null value is stored empty. */
	public void save(List<ParameterEntity> parameters) throws IOException, ParameterizationException {
		if (parameters == null) {
			throw new ParameterizationException("No parameters to save", null); //$NON-NLS-1$
		}
		Properties properties = new Properties();
		for (ParameterEntity parameter : parameters) {
			properties.setProperty(parameter.getName(), parameter.getValue() == null ? "" : parameter.getValue()); //$NON-NLS-1$
		}
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		}
	}

	private Properties load() throws ParameterizationException {
		Properties properties = new Properties();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				throw new ParameterizationException(e.getMessage(), e);
			}
		}
		return properties;
	}
}
