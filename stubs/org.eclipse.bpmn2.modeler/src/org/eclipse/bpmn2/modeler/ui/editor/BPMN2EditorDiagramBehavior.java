// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.editor.BPMN2EditorDiagramBehavior (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui.editor;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.eclipse.bpmn2.Bpmn2Factory;
import org.eclipse.bpmn2.Definitions;
import org.eclipse.bpmn2.DocumentRoot;
import org.eclipse.bpmn2.modeler.core.di.DIUtils;
import org.eclipse.bpmn2.modeler.core.model.ModelHandler;
import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.bpmn2.util.Bpmn2ResourceFactoryImpl;
import org.eclipse.bpmn2.util.Bpmn2ResourceImpl;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.graphiti.mm.pictograms.Diagram;
import org.eclipse.graphiti.mm.pictograms.Shape;
import org.eclipse.graphiti.services.Graphiti;
import org.eclipse.graphiti.ui.editor.DefaultPersistencyBehavior;
import org.eclipse.graphiti.ui.editor.DiagramBehavior;

/**
 * Loads the editor's model file through the BPMN2 resource into the editing domain and gives the diagram type
 * provider an empty diagram for it (kept in a memory-only resource); the provider fills it from the model's DI.
 * A file that is missing or empty gets new definitions with the target runtime's namespace.
 */
public class BPMN2EditorDiagramBehavior extends DiagramBehavior {

	private final BPMN2Editor editor;

	public BPMN2EditorDiagramBehavior(BPMN2Editor editor) {
		super(editor);
		this.editor = editor;
	}

	@Override
	protected DefaultPersistencyBehavior createPersistencyBehavior() {
		return new DefaultPersistencyBehavior(this) {
			@Override
			public Diagram loadDiagram(URI uri) {
				return loadModel(uri);
			}

			@Override
			public void saveDiagram(IProgressMonitor monitor) throws IOException {
				editor.doSave(monitor);
			}
		};
	}

	private Diagram loadModel(URI uri) {
		URI modelUri = uri.trimFragment();
		ResourceSet resourceSet = getEditingDomain().getResourceSet();
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().putIfAbsent(modelUri.fileExtension(), new Bpmn2ResourceFactoryImpl());
		Resource resource = resourceSet.getResource(modelUri, false);
		if (resource == null) {
			resource = new Bpmn2ResourceImpl(modelUri) {
				/** What is on screen is saved: the DI follows the shapes' graphics algorithms. */
				@Override
				public void doSave(OutputStream outputStream, Map<?, ?> options) throws IOException {
					for (Shape shape : getDiagramTypeProvider().getDiagram().getChildren())
						DIUtils.updateDI(shape);
					super.doSave(outputStream, options);
				}
			};
			resourceSet.getResources().add(resource);
			try {
				if (resourceSet.getURIConverter().exists(modelUri, null))
					resource.load(null);
			} catch (IOException e) {
				Platform.getLog(getClass()).log(new Status(IStatus.ERROR, "org.eclipse.bpmn2.modeler", "Cannot load " + modelUri, e));
				return null;
			}
		}
		if (!(resource instanceof Bpmn2ResourceImpl bpmnResource))
			return null;
		editor.bpmnResource = bpmnResource;
		if (bpmnResource.getContents().isEmpty()) {
			DocumentRoot root = Bpmn2Factory.eINSTANCE.createDocumentRoot();
			Definitions definitions = Bpmn2Factory.eINSTANCE.createDefinitions();
			root.setDefinitions(definitions);
			bpmnResource.getContents().add(root);
			ModelUtil.setID(definitions, bpmnResource);
			if (editor.getTargetRuntime() != null)
				definitions.setTargetNamespace(editor.getTargetRuntime().getTargetNamespace(ModelUtil.Bpmn2DiagramType.COLLABORATION));
			ModelHandler.getInstance(bpmnResource).getBPMNDiagram();
		}
		ModelUtil.registerIds(bpmnResource);
		Diagram diagram = Graphiti.getPeCreateService().createDiagram(BPMN2Editor.DIAGRAM_TYPE_ID, modelUri.trimFileExtension().lastSegment(), false);
		Resource diagramResource = new XMIResourceImpl(URI.createGenericURI("bpmn2diagram", modelUri.toString(), null));
		resourceSet.getResources().add(diagramResource);
		diagramResource.getContents().add(diagram);
		return diagram;
	}
}
