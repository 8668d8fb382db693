package com.sap.it.ifl.core.checks;

import com.sap.it.ide.ui.core.project.ProjectUtil;
import com.sap.it.rtprofile.RuntimeNodeProfileFactory;

import java.io.File;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * The runtime profile a project is built for, as named by the Runtime-Profile header of its
 * META-INF/MANIFEST.MF.
 */
public class RuntimeProfileUtil {

	/**
	 * The profile named in the manifest of the project, or null when it names none. The project
	 * is given by its file system location or by its workspace path.
	 */
	public static String getActiveRuntimeProfile(String projectPath) {
		IProject project = findProject(projectPath);
		return project == null ? null : ProjectUtil.getRuntimeProfileFromManifest(project);
	}

	/**
	 * Like getActiveRuntimeProfile, but a project that names no profile is checked against the
	 * default profile.
	 */
	public static String getActiveRuntimeProfileForCheck(String projectLocation) {
		String profile = getActiveRuntimeProfile(projectLocation);
		return profile != null ? profile : RuntimeNodeProfileFactory.getProductProfileManager().getDefaultProfileId();
	}

	/**
	 * The open workspace project at the given file system location or workspace path, or null.
	 */
	public static IProject findProject(String projectPath) {
		if (projectPath == null || projectPath.isEmpty()) {
			return null;
		}
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		for (IContainer container : root.findContainersForLocationURI(new File(projectPath).toURI())) {
			if (container instanceof IProject) {
				return (IProject) container;
			}
		}
		IResource member = root.findMember(projectPath);
		return member instanceof IProject ? (IProject) member : null;
	}
}
