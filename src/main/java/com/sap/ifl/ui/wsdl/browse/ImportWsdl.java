package com.sap.ifl.ui.wsdl.browse;

import com.sap.ifl.ui.PluginActivator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Utility class defined to browse a wsdl file from
 * file browser and copies into the current project
 * 
 * 
 **/
public class ImportWsdl {
	
	/**
	 * Opens a dialog window to browse the file system for a *.wsdl file. 
	 * On success, the file is copied to the src/main/resources/wsdl folder of the 
	 * current project. 
	 * 
	 * @param currentProject - The current project
	 * @param parentShell - shell for parent interface 
	 * @return File location (in the project) of the imported wsdl file, null if no wsdl is imported
	 */
	public static File importWsdlFromFileSystem(IProject currentProject, Shell parentShell) {
		// The dialog filter offers only *.wsdl, but the user can still pick another file, and it
		// is copied the same way.
		FileDialog fileDialog = new FileDialog(parentShell);
		fileDialog.setFilterExtensions(new String[] {"*.wsdl"}); //$NON-NLS-1$
		
		String filePath = fileDialog.open();
		// open() returns null when the dialog is cancelled, so a cancel returns null and leaves
		// the project unchanged.
		if (filePath != null) 
		{
			return copyFileIntoProject(filePath, currentProject);
		}
		
		return null;
	}
	
	/**
	 * Copies the file into src/main/resources/wsdl under its own name and returns the location of
	 * the copy. Returns null if the folder cannot be created or any I/O or resource error occurs.
	 */
	private static File copyFileIntoProject(String sourceFilePath, IProject currentProject)
	{
		File sourceFile = new File(sourceFilePath);
		FileInputStream fileInputStream = null;		
		BufferedOutputStream out = null;
		FileOutputStream outputStream = null;
		
		String destFolderPath  = "src/main/resources/wsdl"; //$NON-NLS-1$

		//get destination folder to copy file into it
		IFolder iFolder = currentProject.getFolder(new Path(destFolderPath));
		File copiedFile = null;
		try {
			
			// Each folder level must exist first, because FileOutputStream fails when the
			// destination folder is missing.
			if(checkAndCreateFolder(currentProject, destFolderPath)) {
				IFile iFile = iFolder.getFile(sourceFile.getName());
			
				byte[] buffer = new byte[2048];
				fileInputStream = new FileInputStream(sourceFile);
				// The copy is written with java.io at the file's location, not through the
				// workspace API. The workspace does not see it until refreshLocal below. An
				// existing file of the same name is overwritten.
				copiedFile = iFile.getLocation().toFile();
				outputStream = new FileOutputStream(copiedFile);
				out = new BufferedOutputStream(outputStream, buffer.length);
				int bytesRead = -1;
				// read returns how many bytes it actually read, which can be fewer than 2048, and
				// only that many are written.
				while ((bytesRead = fileInputStream.read(buffer, 0, buffer.length)) != -1) {
					out.write(buffer, 0, bytesRead);
					}
				out.flush();
			
				iFile.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
			}else {
				PluginActivator.logStatus(new Status(IStatus.ERROR, "com.sap.ifl.ui", "Import of resource failed as no path src/main/resources/wsdl exists")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (FileNotFoundException e) {
			// Any failure returns null, even if part of the file was already written to disk.
			copiedFile = null;
			PluginActivator.logStatus(new Status(IStatus.ERROR, "com.sap.ifl.ui", "Unable to import interface, " + e.getMessage())); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException e) {
			copiedFile = null;
			PluginActivator.logStatus(new Status(IStatus.ERROR, "com.sap.ifl.ui", "Unable to import interface, " + e.getMessage())); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (CoreException e) {
			copiedFile = null;		
			PluginActivator.logStatus(new Status(IStatus.ERROR, "com.sap.ifl.ui", "Unable to import interface, " + e.getMessage())); //$NON-NLS-1$ //$NON-NLS-2$
		}
		finally {			
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					PluginActivator.logStatus(new Status(IStatus.ERROR, "com.sap.ifl.ui", e.getMessage(), e)); //$NON-NLS-1$
				}
			}
			// Closing the buffered stream also closes the FileOutputStream beneath it, so the
			// later close of outputStream has no further effect.
			if (out != null)
				try
				{
					out.close();
				}
				catch (IOException e1)
				{
					PluginActivator.logStatus(new Status(IStatus.ERROR, "com.sap.ifl.ui", "Unable to close buffer output stream, " + e1.getMessage())); //$NON-NLS-1$ //$NON-NLS-2$
				}
			if (outputStream != null)
				try
				{
					outputStream.close();
				}
				catch (IOException e1)
				{
					PluginActivator.logStatus(new Status(IStatus.ERROR, "com.sap.ifl.ui", e1.getMessage(), e1)); //$NON-NLS-1$
				}
		}

		return copiedFile;
	}

	/**
	 * Create folder along with parent folders
	 * 
	 * @param currentProject - project to create folder
	 * @param uri - path to create folder
	 * @return true on successful creation of folder, false otherwise
	 */
	public static boolean checkAndCreateFolder(IProject currentProject, String uri) {

		if (currentProject == null) {
			return false;
		}

		// Each prefix of the path is created in turn, because createFolder makes only one level.
		// For example, "src/main/resources/wsdl" gives "src", then "src/main", then
		// "src/main/resources", then "src/main/resources/wsdl".
		String[] splitURIList = uri.split("/"); //$NON-NLS-1$
		StringBuffer buf = new StringBuffer();
		for (String splitURI : splitURIList) {
			try {
				buf.append(splitURI);
				IFolder iFolder = currentProject.getFolder(new Path(buf.toString()));
				if (!createFolder(iFolder)) {
					return false;
				}
				// The separator is appended only after a level succeeds, so the next pass builds
				// the next deeper path.
				buf.append("/"); //$NON-NLS-1$
			} catch (IOException e) {
				PluginActivator.logStatus(new Status(IStatus.ERROR, "com.sap.ifl.ui", "Unable to create folder with path, " + uri + e.getMessage())); //$NON-NLS-1$ //$NON-NLS-2$
			}

		}
		return true;
	}

	/**
	 * Create folder if does not not exist
	 * 
	 * @param iFolder - folder to be created
	 * @return true if folder exists or is successfully created, false otherwise
	 * @throws IOException - Can be thrown while folder itself interact with file system
	 */	
	private static boolean createFolder(IFolder iFolder) throws IOException {
		// Returns true when the folder already exists or has no file-system location. Only a
		// failed mkdir gives false.
		if (iFolder != null && iFolder.getLocation() != null && iFolder.getLocation().toFile() != null
				&& !iFolder.getLocation().toFile().exists()) {
			File srcFile = iFolder.getLocation().toFile();
		    return srcFile.mkdir();
		}
		return true;
	}
}
