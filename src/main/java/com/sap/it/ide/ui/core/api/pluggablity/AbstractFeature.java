/*
 * Supplies default behaviour for plug-in features: most hooks return null, an empty tooltip or do
 * nothing, so a subclass overrides only what it needs. The one active hook, getFeatureContainer,
 * builds a DefaultActivityFeatureContainer from the id, name and description passed to the
 * three-argument constructor. A subclass created through the no-argument constructor leaves the id
 * null and so gets no container. Supported runtimes come straight from RuntimeManager.
 */
package com.sap.it.ide.ui.core.api.pluggablity;

import com.sap.it.ide.ui.core.api.runtime.RuntimeManager;

import java.io.InputStream;
import java.util.Map;

import org.eclipse.bpmn2.modeler.core.features.IFeatureContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.platform.IDiagramContainer;

/**
 * This class is the abstract implementation of IFeature.
 */
public abstract class AbstractFeature implements IFeature{
	private String featureId;
	private String featureName;
	private String featureDescription;

	public String SECURITY_PALETTE_GROUP_ID = "Security Elements"; //$NON-NLS-1$
	public static String SECURITY_CONTEXT_MENU_GROUP_ID = "Add Security Element"; //$NON-NLS-1$
	public static final String Persist = "Persist"; //$NON-NLS-1$
	public static final String Filter_Feature_ID = "Filter"; //$NON-NLS-1$

	/**
	 * These constants are copied from the Messages bundle when this class initialises, so they
	 * keep whatever text the bundle had loaded at that moment.
	 */
	public static final String Request_Reply_Display_Name = Messages.AbstractFeature_0;
	public static final String Content_Enricher_Display_Name = Messages.AbstractFeature_1;
	public static final String Send_Display_Name = Messages.AbstractFeature_2;

	/**
	 * Constructor
	 * @param featureId Feature ID
	 * @param featureName Feature name
	 * @param featureDesc Feature description
	 */
	public AbstractFeature(String featureId, String featureName, String featureDesc) {
		this.featureId = featureId;
		this.featureName = featureName;
		this.featureDescription = featureDesc;
	}

	/**
	 * Constructor for extension inherit.
	 */
	public AbstractFeature() {
	}

	@Override
	public String getContextAction() {
		return null;
	}

	@Override
	public String getContextMenuGroupId() {
		return null;
	}

	@Override
	public InputStream getPropertyXml() {
		return null;
	}

	public String getVersion() {
		return null;
	}

	public String[] getSupportedRuntime() {
		return RuntimeManager.getSupportedRuntimes();
	}

	public IFeatureContainer getFeatureContainer() {
		// The id alone decides whether a container exists; the name and description may still be
		// null and are passed on as they are.
		if(this.featureId != null) {
			// A new container is built on every call, so callers should not rely on getting back
			// the same instance.
			return new DefaultActivityFeatureContainer(this.featureId, this.featureName, this.featureDescription);
		} else {
			return null;
		}
	}
	
	@Override
	public String getPaletteGroupId() {
		return null;
	}

	@Override
	public void handleDoubleClick(ICustomContext customContext, IProject iProject, IDiagramContainer diagramContainer) {
	}
	
	@Override
	public String getTooltip(Map<Object, Object> propMap) {
		// Returns an empty string rather than null, so callers can show it without a null check.
		return ""; //$NON-NLS-1$
	}
}
