// Stand-in for Graphiti's org.eclipse.graphiti.ui.editor.IDiagramEditorInput (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.editor;

import org.eclipse.emf.common.util.URI;
import org.eclipse.ui.IEditorInput;

/** Editor input naming a diagram by URI and the diagram type provider to show it with. */
public interface IDiagramEditorInput extends IEditorInput {
	URI getUri();

	String getProviderId();

	void setProviderId(String providerId);
}
