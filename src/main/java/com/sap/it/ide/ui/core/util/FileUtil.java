package com.sap.it.ide.ui.core.util;

import com.sap.ifl.ui.PluginActivator;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Pattern;

/**
 * File helpers.
 */
public final class FileUtil {

	/** Characters Windows forbids in file names, and the names it reserves for devices. */
	private static final Pattern INVALID_WINDOWS_NAME = Pattern.compile(
			".*[<>:\"/\\\\|?*\\x00-\\x1F].*|(?i)(CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])(\\..*)?|.*[. ]"); //$NON-NLS-1$

	private FileUtil() {
	}

	/** The file's bytes, or null (logged) when it cannot be read. */
	public static byte[] getByteArrayFromFile(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			PluginActivator.logError(e);
			return null;
		}
	}

	/** Writes the text as UTF-8, replacing the file; failures are logged. */
	public static void writeStringToFile(String path, String content) {
		try {
			Files.writeString(new File(path).toPath(), content, StandardCharsets.UTF_8);
		} catch (IOException e) {
			PluginActivator.logError(e);
		}
	}

	public static boolean isValidWindowsFileName(String name) {
		return name != null && !name.isEmpty() && name.length() <= 255 && !INVALID_WINDOWS_NAME.matcher(name).matches();
	}
}
