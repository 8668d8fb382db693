// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.editor.BPMN2MultiPageEditor (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.editor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;

/** The modeler's editor part: one design page showing the model's diagram in a {@link BPMN2Editor}. */
public class BPMN2MultiPageEditor extends MultiPageEditorPart {

	private BPMN2Editor designEditor;

	@Override
	protected void createPages() {
		designEditor = new BPMN2Editor(this);
		try {
			setPageText(addPage(designEditor, getEditorInput()), "Design");
			setPartName(getEditorInput().getName());
		} catch (PartInitException e) {
			Platform.getLog(getClass()).log(e.getStatus());
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		designEditor.doSave(monitor);
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
