package com.sap.it.core.resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Resolves resource URIs to the bytes of files shipped in this bundle. "template://groovy" and
 * "template://javascript" are the new-script templates.
 */
public class ResourceFactory {

	private static final Map<String, String> TEMPLATES = Map.of(
			"template://groovy", "resources/templates/script.groovy",
			"template://javascript", "resources/templates/script.js");

	/**
	 * The content of the resource. An unknown URI or a missing file throws an IOException.
	 */
	public static byte[] getResource(String uri) throws IOException {
		String path = TEMPLATES.get(uri);
		try (InputStream in = path == null ? null : openStream(path)) {
			if (in == null) {
				throw new IOException("No resource for " + uri);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	/**
	 * Opens a file of this bundle by its path from the bundle root, or null when there is none.
	 * Outside OSGi the class path is searched instead.
	 */
	public static InputStream openStream(String bundlePath) throws IOException {
		Bundle bundle = FrameworkUtil.getBundle(ResourceFactory.class);
		URL url = bundle != null ? FileLocator.find(bundle, new Path(bundlePath), null)
				: ResourceFactory.class.getClassLoader().getResource(bundlePath);
		return url == null ? null : url.openStream();
	}
}
