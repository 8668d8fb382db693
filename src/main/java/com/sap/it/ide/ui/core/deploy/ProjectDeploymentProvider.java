/*
 * deploy builds the request, and writeArchive walks the project and writes one zip entry per file
 * straight into the request body, so no temporary archive file is written. The zip stream has to
 * be closed before the response code is read, because closing it finishes the archive and the
 * request body.
 */
package com.sap.it.ide.ui.core.deploy;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

import com.sap.it.commons.command.eclipsechannel.BackendCommandDispatcherFactoryProvider;
import com.sap.it.commons.command.eclipsechannel.BackendCommandDispatcherFactoryProvider.ConnectionInfo;

/**
 * Deploys a project to the server of the "hci" connection: the project's files are sent as a
 * zip archive in a POST to &lt;server URL&gt;/deploy, and the server's answer decides the status.
 */
public class ProjectDeploymentProvider implements IDeploymentProvider {

	@Override
	public STATUS deploy(IProject project) throws DeployException {
		ConnectionInfo connection = BackendCommandDispatcherFactoryProvider.grantBackendCommandDispatcherFactory("hci") //$NON-NLS-1$
				.getConnectionInfo();
		try {
			String url = connection.getServerUrl().replaceAll("/+$", "") + "/deploy?project=" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ URLEncoder.encode(project.getName(), StandardCharsets.UTF_8);
			HttpURLConnection http = (HttpURLConnection) URI.create(url).toURL().openConnection();
			http.setRequestMethod("POST"); //$NON-NLS-1$
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/zip"); //$NON-NLS-1$ //$NON-NLS-2$
			http.setRequestProperty("X-User", connection.getUser()); //$NON-NLS-1$
			// Closing the zip writes its central directory and ends the body, so it must happen
			// before getResponseCode.
			try (ZipOutputStream zip = new ZipOutputStream(http.getOutputStream())) {
				writeArchive(project, zip);
			}
			// Integer division keeps the hundreds digit, so 200 and 204 give SUCCESS, while 302 or
			// 500 give FAILURE.
			return http.getResponseCode() / 100 == 2 ? STATUS.SUCCESS : STATUS.FAILURE;
		} catch (IOException | CoreException | IllegalArgumentException e) {
			// URI.create throws IllegalArgumentException for a malformed server URL; it is wrapped
			// here with the I/O and workspace errors.
			throw new DeployException("Deployment of project " + project.getName() + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static void writeArchive(IProject project, ZipOutputStream zip) throws CoreException {
		// Returning true makes the walk enter every folder. Only files become entries, named by
		// their project-relative path, such as "src/main/resources/parameters.prop".
		project.accept(resource -> {
			if (resource.getType() == IResource.FILE) {
				try (InputStream in = ((IFile) resource).getContents()) {
					zip.putNextEntry(new ZipEntry(resource.getProjectRelativePath().toString()));
					in.transferTo(zip);
					zip.closeEntry();
				} catch (IOException e) {
					// The visitor may throw only CoreException, so the IOException is wrapped
					// here; accept passes it on to deploy.
					throw new CoreException(new Status(IStatus.ERROR, "com.sap.ifl.ui", e.getMessage(), e)); //$NON-NLS-1$
				}
			}
			return true;
		});
	}
}
