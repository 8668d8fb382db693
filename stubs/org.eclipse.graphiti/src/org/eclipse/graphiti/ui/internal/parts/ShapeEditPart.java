// Stand-in for Graphiti's org.eclipse.graphiti.ui.internal.parts.ShapeEditPart (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.internal.parts;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.IConfigurationProvider;

/**
 * The selection object the plain diagram editor publishes for a selected pictogram element (shape, connection or
 * the diagram itself); it adapts to the element, which is how property sections and filters find it.
 */
public class ShapeEditPart implements IAdaptable {
	private final IConfigurationProvider configurationProvider;
	private final PictogramElement pictogramElement;

	public ShapeEditPart(IConfigurationProvider configurationProvider, PictogramElement pictogramElement) {
		this.configurationProvider = configurationProvider;
		this.pictogramElement = pictogramElement;
	}

	public IConfigurationProvider getConfigurationProvider() {
		return configurationProvider;
	}

	public PictogramElement getPictogramElement() {
		return pictogramElement;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return adapter.isInstance(pictogramElement) ? adapter.cast(pictogramElement) : null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ShapeEditPart p && p.pictogramElement == pictogramElement;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(pictogramElement);
	}
}
