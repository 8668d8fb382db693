// Stand-in for Graphiti's org.eclipse.graphiti.ui.editor.DiagramEditorInput (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.editor;

import java.util.Objects;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;

public class DiagramEditorInput extends PlatformObject implements IDiagramEditorInput {
	private final URI uri;
	private String providerId;

	public DiagramEditorInput(URI diagramUri, String providerId) {
		this.uri = diagramUri;
		this.providerId = providerId;
	}

	public URI getUri() {
		return uri;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public boolean exists() {
		return uri != null;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return uri == null ? "" : URI.decode(uri.trimFragment().lastSegment());
	}

	/**
	 * This stub returns null, so the input cannot be saved to reopen the editor after a restart;
	 * Graphiti's input returns itself as the persistable element.
	 */
	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return uri == null ? "" : uri.toString();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DiagramEditorInput d && Objects.equals(uri, d.uri);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(uri);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + uri + ", " + providerId + ")";
	}
}
