package com.sap.ifl.ui.editor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** The rules of filling {{key}} parameters from parameters.prop that Save As Template rests on. */
public class ParameterizationServiceTest {

	@Test
	public void fillsKnownParametersEscapedDropsUnknownOnesAndKeepsAllWithoutAFile() throws Exception {
		File properties = File.createTempFile("parameters", ".prop"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			Files.write(properties.toPath(), "host=a<b\nport=80\n".getBytes(StandardCharsets.ISO_8859_1)); //$NON-NLS-1$
			assertEquals("<x h=\"a&lt;b\" p=\"80:80\" u=\"\"/>", //$NON-NLS-1$
					ParameterizationService.replaceParametersInStream("<x h=\"{{host}}\" p=\"{{port}}:{{port}}\" u=\"{{user}}\"/>", properties.getPath())); //$NON-NLS-1$
			assertEquals("<x u=\"{{user}}\"/>", ParameterizationService.replaceParametersInStream("<x u=\"{{user}}\"/>", properties.getPath() + ".none")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} finally {
			properties.delete();
		}
		try {
			ParameterizationService.replaceParametersInStream(" ", properties.getPath()); //$NON-NLS-1$
			throw new AssertionError("an empty flow is refused"); //$NON-NLS-1$
		} catch (IllegalArgumentException expected) {
			// refused
		}
	}
}
