// Stand-in for the BPMN2 Modeler's org.eclipse.bpmn2.modeler.ui.DefaultBpmn2RuntimeExtension (not served by any registry): only what this project calls.
package org.eclipse.bpmn2.modeler.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.bpmn2.modeler.core.utils.ModelUtil.Bpmn2DiagramType;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IEditorInput;

/**
 * A target runtime: decides which editor inputs it serves and which target namespace new models get. Runtimes are
 * contributed to the extension point {@value #EXTENSION_POINT} as {@code <runtime class="..."
 * diagramTypeProviderId="..."/>}; the generic one below serves what no contributed runtime claims.
 */
public class DefaultBpmn2RuntimeExtension {

	public static final String EXTENSION_POINT = "org.eclipse.bpmn2.modeler.runtime";
	private String diagramTypeProviderId;

	public boolean isContentForRuntime(IEditorInput input) {
		return false;
	}

	public String getTargetNamespace(Bpmn2DiagramType diagramType) {
		return "http://org.eclipse.bpmn2/default/" + diagramType.name().toLowerCase();
	}

	/** The Graphiti diagram type provider that shows this runtime's models, or null to find it by diagram type. */
	public String getDiagramTypeProviderId() {
		return diagramTypeProviderId;
	}

	/** The contributed runtime that serves the input, else the generic runtime. */
	public static DefaultBpmn2RuntimeExtension getRuntime(IEditorInput input) {
		for (DefaultBpmn2RuntimeExtension runtime : getContributedRuntimes())
			if (runtime.isContentForRuntime(input))
				return runtime;
		return new DefaultBpmn2RuntimeExtension();
	}

	private static List<DefaultBpmn2RuntimeExtension> getContributedRuntimes() {
		List<DefaultBpmn2RuntimeExtension> runtimes = new ArrayList<>();
		if (Platform.getExtensionRegistry() == null)
			return runtimes;
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
			try {
				if (e.createExecutableExtension("class") instanceof DefaultBpmn2RuntimeExtension runtime) {
					runtime.diagramTypeProviderId = e.getAttribute("diagramTypeProviderId");
					runtimes.add(runtime);
				}
			} catch (CoreException ex) {
				Platform.getLog(DefaultBpmn2RuntimeExtension.class).log(ex.getStatus());
			}
		}
		return runtimes;
	}
}
