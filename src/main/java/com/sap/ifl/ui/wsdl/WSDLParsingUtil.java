/*
 * Keeps WSDL element name constants and reads a whole file into a byte array, logging any I/O
 * error to the plug-in log instead of throwing it.
 */
package com.sap.ifl.ui.wsdl;

import com.sap.it.ide.ui.core.Activator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * WSDL parser helper
 */
public class WSDLParsingUtil {

	public static String SERVICE = "service";
	public static String PORT = "port";
	public static String OPERATION = "operation";
	public static String INPUT_MESSAGE = "input";
	public static String OUTPUT_MESSAGE = "output";
	public static String FAULT_MESSAGE = "fault";
	private static ILog LOG = Activator.getDefault().getLog();

	/**
	 * Returns the byte array of the given WSDL file
	 * 
	 * @param file
	 * @return
	 */
	public static byte[] getByteArrayFromFile(File file) {
		// The array is sized from the file length before the file is opened, so the same length is
		// returned even when opening or reading fails.
		byte[] bFile = new byte[(int) file.length()];
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
			fileInputStream.read(bFile);
		} catch (IOException e) {
			LOG.log(new Status(IStatus.ERROR, "com.sap.it.ide.ui.core", e.getMessage(), e));
		} finally {
			// The stream is null only if the constructor threw, so close runs just for a stream
			// that was opened.
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					LOG.log(new Status(IStatus.ERROR, "com.sap.it.ide.ui.core", e.getMessage(), e));
				}
			}
		}
		return bFile;
	}
}
