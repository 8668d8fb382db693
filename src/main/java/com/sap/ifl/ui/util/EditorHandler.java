/*
 * Opens the project file that a mapping or interface reference points to, or writes a message to
 * the console when it cannot. Each open method sorts the reference by its prefix, strips the
 * prefix to get a project-relative path, and hands that path to openResourceInProject.
 */
package com.sap.ifl.ui.util;

import com.sap.ifl.ui.PluginActivator;
import com.sap.it.ide.ui.core.console.ConsoleManager;

import java.util.Locale;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

public class EditorHandler {

	public static void openMappingEditor(String projectName, String mappingDBPath) {

		// A null or empty path only shows the dialog.
		if (mappingDBPath == null || "".equals(mappingDBPath)) {
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.EditorHandler_1, Messages.EditorHandler_2);
			return;
		}
		// ESR references, matched case-insensitively, are never opened. A three-part name after
		// the prefix or a .jar path only writes a console message, and other forms do nothing.
		if (mappingDBPath != null && mappingDBPath.toLowerCase(Locale.ENGLISH).contains("dir://xi_trafo/esr/")) {

			// Cuts off as many leading characters as the prefix has, then splits the rest on pipe
			// characters, escaped because split takes a regular expression.
			String dbPath = mappingDBPath.substring("dir://xi_trafo/esr/".length());
			String[] names = dbPath.split("\\|");

			if (names != null && names.length == 3) {
				
				try {
					String errorMessage = Messages.EditorHandler_3;
					writeMessageToConsole(errorMessage);

				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				}

			} else if (mappingDBPath.toLowerCase(Locale.ENGLISH).endsWith(".jar")) {
				writeMessageToConsole(Messages.EditorHandler_3);
			}

		} else if (mappingDBPath != null && (mappingDBPath.endsWith("xslt") || mappingDBPath.endsWith("xsl"))) {
			// Removes the fixed XSLT prefix length. When the remainder begins with the project
			// name, that name and the following separator are removed too, leaving a
			// project-relative path.
			String dbPath = mappingDBPath.substring("dir://mapping/xslt/".length());
			if (dbPath.startsWith(projectName)) {
				dbPath = dbPath.substring(projectName.length() + 1);
			}
			openResourceInProject(projectName, dbPath);

		} else if (mappingDBPath != null && mappingDBPath.endsWith("mmap")) {
			String dbPath = mappingDBPath.substring("dir://mmap/".length());
			String prefix = "/" + projectName;
			if (dbPath.startsWith(prefix)) {
				dbPath = dbPath.substring(prefix.length() + 1);
			}
			openResourceInProject(projectName, dbPath);
		} else {
			writeMessageToConsole(Messages.EditorHandler_3);
		}
	}

	public static void openInterfaceEditor(String projectName, String wsdlPath) {
		if (wsdlPath == null || "".equals(wsdlPath)) {
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.EditorHandler_5, Messages.EditorHandler_4);
			return;
		}
		// Service interface, RFC and IDoc references count as WSDL. Any other ESR reference keeps
		// offset zero and is split whole, and a three-part result then only writes a console
		// message.
		if (wsdlPath.toLowerCase(Locale.ENGLISH).contains("/esr/")) {
			String subString;
			int subStringLength = 0;
			boolean isWSDL = false;
			//Service interface, RFC and IDoc keys
			if (wsdlPath.startsWith("dir://dirserviceinterface/esr/")) {
				subStringLength = "dir://dirserviceinterface/esr/".length();
				isWSDL = true;
			} else if (wsdlPath.startsWith("dir://rfc/esr/")) {
				subStringLength = "dir://rfc/esr/".length();
				isWSDL = true;
			} else if (wsdlPath.startsWith("dir://idoc/esr/")) {
				subStringLength = "dir://idoc/esr/".length();
				isWSDL = true;
			}
			subString = wsdlPath.substring(subStringLength);
			String[] names = subString.split("\\|");

			if (names != null && names.length == 3) {
				if (isWSDL) {
					String wsdlFolder = "src/main/resources/wsdl/";
					wsdlFolder += names[0]+".wsdl";
					openResourceInProject(projectName, wsdlFolder);
				} else {
					String errorMessage = Messages.EditorHandler_6;
					writeMessageToConsole(errorMessage);
				}

			}
		} else if (wsdlPath.contains("wsdl")) {
			// Plain WSDL references drop the file prefix length and a leading project name, the
			// same way as XSLT paths.
			String dbPath = wsdlPath.substring("file://dirserviceinterface/".length());
			if (dbPath.startsWith(projectName)) {
				dbPath = dbPath.substring(projectName.length() + 1);
			}
			openResourceInProject(projectName, dbPath);
		}
	}

	public static void openResourceInProject(String projectName, String componentPath) {

		IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		IProject myWebProject = myWorkspaceRoot.getProject(projectName);

		IFile file = myWebProject.getFile(componentPath);

		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

		try {
			if (file != null && file.exists()) {
				// With no editor registered for the file name, the name with .txt appended is
				// tried, so that the text editor association applies.
				IEditorDescriptor desc = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(file.getName());
				if (desc == null) {
					desc = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(file.getName() + ".txt");
				}
				page.openEditor(new FileEditorInput(file), desc.getId());

			} else {
				// A missing file and a failure to open the editor both go to the console and to
				// the plugin log as errors.
				String errorMessage = Messages.EditorHandler_7;
				writeMessageToConsole(errorMessage);
				PluginActivator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.sap.ifl.ui", errorMessage));
			}
		} catch (PartInitException e) {
			String errorMessage = Messages.EditorHandler_0 + e.getMessage();
			writeMessageToConsole(errorMessage);
			PluginActivator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.sap.ifl.ui", errorMessage));
		}

	}

	/**
	 * Brings the console into view before writing, so the user sees the message.
	 */
	private static void writeMessageToConsole(String errorMessage) {
		ConsoleManager.getInstance().showConsole();
		ConsoleManager.getInstance().writeMessage(errorMessage);
	}
}
