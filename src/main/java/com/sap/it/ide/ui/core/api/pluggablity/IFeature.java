package com.sap.it.ide.ui.core.api.pluggablity;

import com.sap.it.ide.ui.core.extension.ICoreFeature;

import java.util.Map;

import org.eclipse.bpmn2.modeler.core.features.IFeatureContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.platform.IDiagramContainer;

/**
 * This is the interface for Plug-ins Features extension.
 */
public interface IFeature extends ICoreFeature {

	/**
	 * get Feature/Activity container
	 * @return IFeatureContainer
	 */
	IFeatureContainer getFeatureContainer();

	/**
	 * get the action group id for the feature
	 * @return action's group ID
	 */
	String getContextAction();

	/**
	 * Get context menu's group id
	 * @return group ID of the current action
	 */
	String getContextMenuGroupId();

	/**
	 * Return Palette drawer group id for this feature
	 * @return The group id of the palette group in which you want to put your feature
	 */
	String getPaletteGroupId();

	/**
	 * Fetches the tooltip text of the feature.
	 * @param propMap properties used to look up the tooltip
	 * @return tooltip text
	 */
	public String getTooltip(Map<Object, Object> propMap);

	/**
	 * handle double click to call API and launch the configuration dialog
	 * @param context double click context
	 * @param iProject the iProject for the dialog operation
	 * @param diagramContainer the diagram container
	 */
	public void handleDoubleClick(ICustomContext context, IProject iProject, IDiagramContainer diagramContainer);
}
