package com.sap.it.ide.ifl.mpe;

import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

/**
 * A page of the multi-page integration flow editor. Pages are told their parent, identified by
 * id, and exchange element values keyed by model element id.
 */
public interface IntegrationFlowEditorPart extends IEditorPart {

	void setParent(IntegrationFlowMultiPageEditor editor);

	String getId();

	String getName();

	IEditorPart getParent();

	int getIndex();

	void init();

	boolean isReadOnly();

	void setAsReadOnly();

	void markEditorDirty();

	IEditorInput getFileEditorInput();

	void highlightMarker(IMarker marker);

	boolean runChecks();

	void refreshPage();

	/** Applies the values of another page: element id to a map of property name to value. */
	void handleUpdatedValues(String editorId, Map<String, Object> properties);

	/** Loads the given property values of the element of the context into this page. */
	void handleLoadElementValues(String editorId, ICustomContext context, Map<String, String> properties);
}
