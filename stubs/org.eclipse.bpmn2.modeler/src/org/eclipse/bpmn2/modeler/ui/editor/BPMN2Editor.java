// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.editor.BPMN2Editor (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.editor;

import java.io.IOException;

import org.eclipse.bpmn2.modeler.core.model.ModelHandler;
import org.eclipse.bpmn2.modeler.core.preferences.Bpmn2Preferences;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.bpmn2.modeler.ui.Bpmn2DiagramEditorInput;
import org.eclipse.bpmn2.modeler.ui.DefaultBpmn2RuntimeExtension;
import org.eclipse.bpmn2.util.Bpmn2ResourceImpl;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.IPreferenceChangeListener;
import org.eclipse.core.runtime.preferences.IEclipsePreferences.PreferenceChangeEvent;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.util.URI;
import org.eclipse.graphiti.ui.editor.DiagramBehavior;
import org.eclipse.graphiti.ui.editor.DiagramEditor;
import org.eclipse.graphiti.ui.editor.IDiagramEditorInput;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.PartInitException;

/**
 * Diagram editor for a BPMN2 model file (.bpmn, .iflw). The file is opened through the BPMN2 resource, its diagram
 * is built from the model's BPMN DI (see {@link BPMN2EditorDiagramBehavior}), and saving writes the model with its
 * DI back to the file. The target runtime that serves the file names the diagram type provider.
 */
public class BPMN2Editor extends DiagramEditor implements IPreferenceChangeListener {

	/** The type id of the diagrams this editor builds. */
	public static final String DIAGRAM_TYPE_ID = "BPMN2";

	protected Bpmn2ResourceImpl bpmnResource;
	private final BPMN2MultiPageEditor multipageEditor;
	private DefaultBpmn2RuntimeExtension targetRuntime;

	public BPMN2Editor(BPMN2MultiPageEditor multipageEditor) {
		this.multipageEditor = multipageEditor;
	}

	public BPMN2MultiPageEditor getMultipageEditor() {
		return multipageEditor;
	}

	@Override
	public DiagramBehavior createDiagramBehavior() {
		return new BPMN2EditorDiagramBehavior(this);
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		targetRuntime = DefaultBpmn2RuntimeExtension.getRuntime(input);
		super.init(site, input);
		Bpmn2Preferences.getInstance().getNode().addPreferenceChangeListener(this);
	}

	public DefaultBpmn2RuntimeExtension getTargetRuntime() {
		return targetRuntime;
	}

	/** A workspace file or URI input becomes an input on the model file, with the target runtime's provider id. */
	@Override
	protected IDiagramEditorInput convertToDiagramEditorInput(IEditorInput input) throws PartInitException {
		if (input instanceof IDiagramEditorInput diagramInput)
			return diagramInput;
		URI uri = null;
		if (input instanceof IFileEditorInput fileInput)
			uri = URI.createPlatformResourceURI(fileInput.getFile().getFullPath().toString(), true);
		else if (input instanceof IURIEditorInput uriInput && uriInput.getURI() != null)
			uri = URI.createURI(uriInput.getURI().toString());
		if (uri == null)
			throw new PartInitException("Unsupported editor input: " + input);
		return new Bpmn2DiagramEditorInput(uri, targetRuntime == null ? null : targetRuntime.getDiagramTypeProviderId());
	}

	/** The workspace file of the model. */
	public IFile getModelFile() {
		if (getEditorInput() instanceof IFileEditorInput fileInput)
			return fileInput.getFile();
		String path = bpmnResource == null ? null : bpmnResource.getURI().toPlatformString(true);
		return path == null ? null : ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(path));
	}

	public IProject getProject() {
		IFile file = getModelFile();
		return file == null ? null : file.getProject();
	}

	public ModelHandler getModelHandler() {
		return ModelHandler.getInstance(bpmnResource);
	}

	/** Writes the model (with its DI) to its file and marks the save point. */
	@Override
	public void doSave(IProgressMonitor monitor) {
		try {
			bpmnResource.save(null);
			if (getEditingDomain().getCommandStack() instanceof BasicCommandStack stack)
				stack.saveIsDone();
		} catch (IOException e) {
			Platform.getLog(getClass()).log(new Status(IStatus.ERROR, "org.eclipse.bpmn2.modeler", e.getMessage(), e));
		}
		updateDirtyState();
	}

	/** Shape styles may have changed: redraw. */
	@Override
	public void preferenceChange(PreferenceChangeEvent event) {
		if (getDiagramBehavior() != null)
			getDiagramBehavior().refresh();
	}

	@Override
	public void dispose() {
		Bpmn2Preferences.getInstance().getNode().removePreferenceChangeListener(this);
		if (bpmnResource != null)
			ModelUtil.ids.remove(ModelUtil.getKey(bpmnResource));
		super.dispose();
	}
}
