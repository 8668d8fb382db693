package com.sap.it.ide.ui.core.project;

import com.sap.ifl.ui.PluginActivator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Layout of an integration project: the flows lie in {@value #IFLOW_FOLDER}, the parameters in
 * {@value #PARAMETERS_FILE}, and META-INF/MANIFEST.MF names the runtime the project is built for in
 * the headers {@value #RUNTIME_TYPE_HEADER}, {@value #RUNTIME_PROFILE_HEADER} and
 * {@value #BUNDLE_TYPE_HEADER}.
 */
public final class ProjectUtil {

	public static final String IFLOW_FOLDER = "src/main/resources/scenarioflows/integrationflow"; //$NON-NLS-1$
	public static final String IFLOW_EXTENSION = ".iflw"; //$NON-NLS-1$
	public static final String PARAMETERS_FILE = "src/main/resources/parameters.prop"; //$NON-NLS-1$
	public static final String MANIFEST = "META-INF/MANIFEST.MF"; //$NON-NLS-1$
	public static final String RUNTIME_TYPE_HEADER = "Runtime-Type"; //$NON-NLS-1$
	public static final String RUNTIME_PROFILE_HEADER = "Runtime-Profile"; //$NON-NLS-1$
	public static final String BUNDLE_TYPE_HEADER = "Bundle-Type"; //$NON-NLS-1$

	private ProjectUtil() {
	}

	/** The files (not folders) directly in the folder whose names end with the extension. */
	public static List<File> getFilesWithExtension(File folder, String extension) {
		List<File> files = new ArrayList<>();
		File[] children = folder.listFiles(f -> f.isFile() && f.getName().endsWith(extension));
		if (children != null) {
			Arrays.sort(children);
			files.addAll(Arrays.asList(children));
		}
		return files;
	}

	/** The first integration flow of the project folder, or null. */
	public static File getBPMNFile(File projectFolder) {
		List<File> flows = getFilesWithExtension(new File(projectFolder, IFLOW_FOLDER), IFLOW_EXTENSION);
		return flows.isEmpty() ? null : flows.get(0);
	}

	public static IFile getIntegrationFlowFile(IProject project) {
		File flow = getBPMNFile(project.getLocation().toFile());
		return flow == null ? null : project.getFolder(IFLOW_FOLDER).getFile(flow.getName());
	}

	public static int getCountOfIflows(File projectFolder) {
		return getFilesWithExtension(new File(projectFolder, IFLOW_FOLDER), IFLOW_EXTENSION).size();
	}

	public static boolean hasMultipleIflows(File projectFolder) {
		return getCountOfIflows(projectFolder) > 1;
	}

	/** The parameters file of the project folder, or null when it does not exist. */
	public static File getPropertyFile(File projectFolder) {
		File file = new File(projectFolder, PARAMETERS_FILE);
		return file.isFile() ? file : null;
	}

	/** The first file with this name anywhere below the folder, or null. */
	public static File getFileWithNameInProject(File folder, String name) {
		File[] children = folder.listFiles();
		if (children == null) {
			return null;
		}
		for (File child : children) {
			File found = child.isDirectory() ? getFileWithNameInProject(child, name)
					: name.equals(child.getName()) ? child : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Creates the folder and any missing parent folders. */
	public static void createFolderIfReqd(IFolder folder, IProgressMonitor monitor) throws CoreException {
		if (folder.exists()) {
			return;
		}
		IContainer parent = folder.getParent();
		if (parent instanceof IFolder) {
			createFolderIfReqd((IFolder) parent, monitor);
		}
		folder.create(true, true, monitor);
	}

	public static String getRuntimeTypeFromProject(IProject project) {
		return getRuntimeTypeFromManifest(project);
	}

	public static String getRuntimeTypeFromManifest(IProject project) {
		return getManifestHeader(project, RUNTIME_TYPE_HEADER);
	}

	public static String getRuntimeProfileFromManifest(IProject project) {
		return getManifestHeader(project, RUNTIME_PROFILE_HEADER);
	}

	public static String getBundleType(IProject project) {
		return getManifestHeader(project, BUNDLE_TYPE_HEADER);
	}

	/** A main header of the project's manifest, or null when there is no such header or manifest. */
	private static String getManifestHeader(IProject project, String header) {
		IFile manifest = project == null ? null : project.getFile(MANIFEST);
		if (manifest == null || !manifest.exists()) {
			return null;
		}
		try (InputStream in = manifest.getContents(true)) {
			String value = new Manifest(in).getMainAttributes().getValue(header);
			return value == null ? null : value.trim();
		} catch (IOException | CoreException e) {
			PluginActivator.logError(e);
			return null;
		}
	}
}
