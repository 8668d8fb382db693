// Stand-in for Graphiti's org.eclipse.graphiti.ui.editor.DefaultPersistencyBehavior (not served by any registry): only what this project calls.
package org.eclipse.graphiti.ui.editor;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.graphiti.mm.pictograms.Diagram;

/** Loads the diagram into the editing domain's resource set and saves the modified resources. */
public class DefaultPersistencyBehavior {
	protected final DiagramBehavior diagramBehavior;

	public DefaultPersistencyBehavior(DiagramBehavior diagramBehavior) {
		this.diagramBehavior = diagramBehavior;
	}

	/** @return the diagram the URI's fragment names, or the first diagram of the resource; null if none loads */
	public Diagram loadDiagram(URI uri) {
		if (uri == null)
			return null;
		ResourceSet resourceSet = diagramBehavior.getEditingDomain().getResourceSet();
		try {
			if (uri.hasFragment()) {
				EObject o = resourceSet.getEObject(uri, true);
				return o instanceof Diagram ? (Diagram) o : null;
			}
			for (EObject o : resourceSet.getResource(uri, true).getContents())
				if (o instanceof Diagram)
					return (Diagram) o;
		} catch (RuntimeException e) {
			return null;
		}
		return null;
	}

	/** Saves every loaded workspace or file resource and marks the command stack's save point. */
	public void saveDiagram(IProgressMonitor monitor) throws IOException {
		for (Resource resource : diagramBehavior.getEditingDomain().getResourceSet().getResources())
			if (resource.isLoaded() && (resource.getURI().isPlatformResource() || resource.getURI().isFile()))
				resource.save(null);
		CommandStack stack = diagramBehavior.getEditingDomain().getCommandStack();
		if (stack instanceof BasicCommandStack)
			((BasicCommandStack) stack).saveIsDone();
	}
}
