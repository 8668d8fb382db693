// Stand-in for the service interface repository and its import (not served by any registry): only what the plug-in calls.
package interfacerepository;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExecutableExtensionFactory;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * The repository's service interfaces, of both types (com.sap.esb.send.inf and com.sap.esb.recv.inf), are the
 * WSDL files of the folder named by the system property {@value #FOLDER}: a row per file, keyed
 * "dir://ServiceInterface/NAME|NAMESPACE" (the WSDL's targetNamespace), with a guid computed from the file's
 * content. The "Interface" import copies the chosen file into the project's src/main/resources/wsdl. The
 * plug-in's query handler and import provider types are taken from its bundle when the extension is created:
 * the plug-in's tests run with this bundle, so it is built before the plug-in.
 */
public class InterfaceRepository implements IExecutableExtensionFactory, InvocationHandler {

	public static final String FOLDER = "interface.repository"; //$NON-NLS-1$
	private static final String WSDL = ".wsdl"; //$NON-NLS-1$

	@Override
	public Object create() throws CoreException {
		Bundle plugin = Platform.getBundle("com.sap.ifl.ui"); //$NON-NLS-1$
		try {
			Class<?> handler = plugin.loadClass("com.sap.it.ide.ui.core.dialog.model.IQueryHandler"); //$NON-NLS-1$
			Class<?> provider = plugin.loadClass("com.sap.it.ide.ui.core.api.download.IImportProvider"); //$NON-NLS-1$
			return Proxy.newProxyInstance(handler.getClassLoader(), new Class<?>[] { handler, provider }, this);
		} catch (ClassNotFoundException e) {
			throw new CoreException(Status.error(e.getMessage(), e));
		}
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
		if ("getResults".equals(method.getName())) { //$NON-NLS-1$
			return getResults(proxy.getClass().getClassLoader()
					.loadClass("com.sap.it.ide.ui.core.api.dialog.model.GenericSelectionElementRow").getConstructor(String.class, Map.class)); //$NON-NLS-1$
		} else if ("startImport".equals(method.getName())) { //$NON-NLS-1$
			startImport((IProject) args[0], (String) ((Map<?, ?>) args[2]).get("uri")); //$NON-NLS-1$
		} else if (method.getDeclaringClass() == Object.class) {
			return method.invoke(this, args);
		}
		return null;
	}

	/** A row per WSDL file of the folder, with the name, extension, type and guid the interface section assigns. */
	private static List<Object> getResults(Constructor<?> row) throws Exception {
		List<Object> rows = new ArrayList<Object>();
		File[] files = new File(System.getProperty(FOLDER, "")).listFiles((dir, name) -> name.endsWith(WSDL)); //$NON-NLS-1$
		for (File file : files == null ? new File[0] : files) {
			String name = file.getName().substring(0, file.getName().length() - WSDL.length());
			Map<String, String> columns = new HashMap<String, String>();
			columns.put("name", name); //$NON-NLS-1$
			columns.put("extension", "wsdl"); //$NON-NLS-1$ //$NON-NLS-2$
			columns.put("type", "ServiceInterface"); //$NON-NLS-1$ //$NON-NLS-2$
			columns.put("guid", UUID.nameUUIDFromBytes(Files.readAllBytes(file.toPath())).toString().replace("-", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String namespace = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement().getAttribute("targetNamespace"); //$NON-NLS-1$
			rows.add(row.newInstance("dir://ServiceInterface/" + name + "|" + namespace, columns)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return rows;
	}

	/** Copies the WSDL named by the name part of the row's key into the project's src/main/resources/wsdl. */
	private static void startImport(IProject project, String uri) throws IOException, CoreException {
		String key = uri.substring(uri.indexOf('/', "dir://".length()) + 1); //$NON-NLS-1$
		String name = key.substring(0, key.indexOf('|')) + WSDL;
		Path folder = Files.createDirectories(project.getFolder("src/main/resources/wsdl").getLocation().toFile().toPath()); //$NON-NLS-1$
		Files.copy(Path.of(System.getProperty(FOLDER), name), folder.resolve(name), StandardCopyOption.REPLACE_EXISTING);
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
	}
}
