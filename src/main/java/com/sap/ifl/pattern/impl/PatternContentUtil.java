package com.sap.ifl.pattern.impl;

import com.sap.ifl.ui.PluginActivator;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * 
 * Utility class that provides handy methods for pattern content handling
 *
 */
public class PatternContentUtil {

	private static final ILog LOG = PluginActivator.getDefault().getLog();
	private final static String templatePath = "resources/pattern"; //$NON-NLS-1$
	
	/**
	 * Opens the bundled pattern resource for the given pattern name.
	 * 
	 * @return the pattern stream, or null if it could not be opened
	 * @throws IOException
	 */
	public static InputStream getContentStream(String patternName) throws IOException {
		InputStream inputStream = null;
		try {
			// false turns off $nl$/$os$/$ws$ substitution, so the path is used exactly as built.
			return FileLocator.openStream(PluginActivator.getDefault().getBundle(),
					new Path(new StringBuilder(templatePath).append("/").append(patternName)
										.append(".bpmnpattern").toString()), false); //$NON-NLS-1$
		} catch (Exception e) {
			LOG.log(new Status(IStatus.ERROR, "com.sap.it.ifl.template.support", e.getMessage(), e)); //$NON-NLS-1$
			return null;

		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				LOG.log(new Status(IStatus.ERROR, "com.sap.it.ifl.template.support", e.getMessage(), e)); //$NON-NLS-1$
			}
		}
		
	}
}
