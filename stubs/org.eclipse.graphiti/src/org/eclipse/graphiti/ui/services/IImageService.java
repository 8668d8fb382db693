// Stand-in for Graphiti's org.eclipse.graphiti.ui.services.IImageService (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.services;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/** Images by id, resolved through the image providers of a diagram type provider. */
public interface IImageService {
	ImageDescriptor getImageDescriptorForId(String diagramTypeProviderId, String imageId);

	/** Shared image (not to be disposed by the caller), or null. */
	Image getImageForId(String diagramTypeProviderId, String imageId);
}
