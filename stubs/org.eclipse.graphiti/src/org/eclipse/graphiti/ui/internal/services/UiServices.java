// Stand-in for Graphiti's org.eclipse.graphiti.ui.internal.services.UiServices (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.internal.services;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.graphiti.dt.IDiagramTypeProvider;
import org.eclipse.graphiti.ui.platform.IImageProvider;
import org.eclipse.graphiti.ui.services.IExtensionManager;
import org.eclipse.graphiti.ui.services.IImageService;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * Reads the extension points {@code org.eclipse.graphiti.ui.diagramTypes} ({@code <diagramType id type name>}),
 * {@code org.eclipse.graphiti.ui.diagramTypeProviders} ({@code <diagramTypeProvider id class name>} with children
 * {@code <diagramType id>} and {@code <imageProvider id>}) and {@code org.eclipse.graphiti.ui.imageProviders}
 * ({@code <imageProvider id class>}). Images come from the bundle that contributes the image provider; the ids of
 * {@link org.eclipse.graphiti.platform.IPlatformImageConstants} are the workbench's shared images.
 */
public class UiServices implements IExtensionManager, IImageService {
	private static final String NS = "org.eclipse.graphiti.ui.";
	private final Map<String, IImageProvider> imageProviders = new HashMap<>();
	private final Map<String, ImageDescriptor> descriptors = new HashMap<>();
	private final Map<String, Image> images = new HashMap<>();

	private static IConfigurationElement[] elements(String point) {
		return Platform.getExtensionRegistry() == null ? new IConfigurationElement[0]
				: Platform.getExtensionRegistry().getConfigurationElementsFor(NS + point);
	}

	private static IConfigurationElement provider(String providerId) {
		for (IConfigurationElement e : elements("diagramTypeProviders"))
			if (providerId != null && providerId.equals(e.getAttribute("id")))
				return e;
		return null;
	}

	public String getDiagramTypeProviderId(String diagramTypeId) {
		List<String> typeIds = new ArrayList<>();
		for (IConfigurationElement e : elements("diagramTypes"))
			if (diagramTypeId != null && diagramTypeId.equals(e.getAttribute("type")))
				typeIds.add(e.getAttribute("id"));
		for (IConfigurationElement e : elements("diagramTypeProviders"))
			for (IConfigurationElement type : e.getChildren("diagramType"))
				if (typeIds.contains(type.getAttribute("id")))
					return e.getAttribute("id");
		return null;
	}

	public IDiagramTypeProvider createDiagramTypeProvider(String providerId) {
		IConfigurationElement e = provider(providerId);
		if (e == null)
			return null;
		try {
			IDiagramTypeProvider dtp = (IDiagramTypeProvider) e.createExecutableExtension("class");
			dtp.setProviderId(providerId);
			return dtp;
		} catch (CoreException ex) {
			ILog.of(getClass()).log(ex.getStatus());
			return null;
		}
	}

	/** The image providers of the diagram type provider, or all registered ones if it names none. */
	private synchronized List<IImageProvider> imageProviders(String providerId) {
		List<String> ids = new ArrayList<>();
		IConfigurationElement dtp = provider(providerId);
		if (dtp != null)
			for (IConfigurationElement ip : dtp.getChildren("imageProvider"))
				ids.add(ip.getAttribute("id"));
		List<IImageProvider> result = new ArrayList<>();
		for (IConfigurationElement e : elements("imageProviders")) {
			String id = e.getAttribute("id");
			if (!ids.isEmpty() && !ids.contains(id))
				continue;
			IImageProvider ip = imageProviders.get(id);
			if (ip == null) {
				try {
					ip = (IImageProvider) e.createExecutableExtension("class");
				} catch (CoreException ex) {
					ILog.of(getClass()).log(ex.getStatus());
					continue;
				}
				ip.setProviderId(providerId);
				ip.setPluginId(e.getContributor().getName());
				imageProviders.put(id, ip);
			}
			result.add(ip);
		}
		return result;
	}

	public synchronized ImageDescriptor getImageDescriptorForId(String diagramTypeProviderId, String imageId) {
		if (imageId == null)
			return null;
		String key = diagramTypeProviderId + "||" + imageId;
		if (descriptors.containsKey(key))
			return descriptors.get(key);
		// This stub first tries the workbench's shared images for every id, so a shared-image id
		// wins over any provider image with the same id and no bundle lookup follows; Graphiti
		// resolves ids only through the registered image providers, including its own provider for
		// the platform image constants.
		ImageDescriptor descriptor = PlatformUI.isWorkbenchRunning()
				? PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(imageId)
				: null;
		for (IImageProvider ip : descriptor != null ? List.<IImageProvider>of() : imageProviders(diagramTypeProviderId)) {
			String path = ip.getImageFilePath(imageId);
			Bundle bundle = path == null ? null : Platform.getBundle(ip.getPluginId());
			URL url = bundle == null ? null : FileLocator.find(bundle, new Path(path), null);
			if (url != null) {
				descriptor = ImageDescriptor.createFromURL(url);
				break;
			}
		}
		descriptors.put(key, descriptor);
		return descriptor;
	}

	public synchronized Image getImageForId(String diagramTypeProviderId, String imageId) {
		String key = diagramTypeProviderId + "||" + imageId;
		Image image = images.get(key);
		if (image == null) {
			ImageDescriptor descriptor = getImageDescriptorForId(diagramTypeProviderId, imageId);
			image = descriptor == null ? null : descriptor.createImage(false);
			if (image != null)
				images.put(key, image);
		}
		return image;
	}
}
