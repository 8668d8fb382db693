/*
 * Claims editor inputs for integration flows, by file extension or by diagram provider id, and
 * then reports the integration-flow target namespace.
 */
package com.sap.ifl.ui.provider;

import org.eclipse.bpmn2.modeler.core.utils.ModelUtil;
import org.eclipse.bpmn2.modeler.ui.Bpmn2DiagramEditorInput;
import org.eclipse.bpmn2.modeler.ui.DefaultBpmn2RuntimeExtension;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Runtime Extension class to make the editor specific to I-Tooling
 */
public class IntegrationFlowRuntimeExtension extends DefaultBpmn2RuntimeExtension {

	public static final String TARGET_NAMESPACE = "http://com.sap.it.ifl.tooling/default/flow";
	private IEditorInput input;

	@Override
	public boolean isContentForRuntime(IEditorInput input) {
		// The input is remembered so that getTargetNamespace, which receives no input, can repeat
		// this check on the last input seen.
		this.input = input;
		if (input instanceof FileEditorInput) {
			if ("iflw".equals(((FileEditorInput) input).getPath().getFileExtension())) { //$NON-NLS-1$
				return true;
			}
		} else if (input instanceof Bpmn2DiagramEditorInput) {
			String providerId = ((Bpmn2DiagramEditorInput) input).getProviderId();
			if ("com.sap.ifl.DiagramTypeProvider".equals(providerId)) { //$NON-NLS-1$
				return true;
			}
		}
		return super.isContentForRuntime(input);
	}
	
	@Override
	public String getTargetNamespace(ModelUtil.Bpmn2DiagramType diagramType) {
        // Relies on isContentForRuntime having been called earlier, and re-runs the test on the
        // stored input.
        if (isContentForRuntime(input)) {
            return TARGET_NAMESPACE;
        }
        return super.getTargetNamespace(diagramType);
    }
}
