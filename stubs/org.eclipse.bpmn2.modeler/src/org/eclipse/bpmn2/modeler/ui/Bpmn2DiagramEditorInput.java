// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.Bpmn2DiagramEditorInput (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui;

import org.eclipse.emf.common.util.URI;
import org.eclipse.graphiti.ui.editor.DiagramEditorInput;

/** Editor input for a BPMN2 model: the model file's URI and the diagram type provider that shows it. */
public class Bpmn2DiagramEditorInput extends DiagramEditorInput {

	public Bpmn2DiagramEditorInput(URI modelUri, String providerId) {
		super(modelUri, providerId);
	}
}
