/*
 * Switches a selected flow step to a message signer and stamps it with the component version known
 * to the project's runtime profile. execute acts only when the element type is known, is not
 * already SignMessage, and exactly one pictogram is selected. It blanks the element's other
 * properties with clearExistingProperties and writes the signer type, current name and block size.
 * It then resolves the latest component version through the runtime profile and the product
 * profile manager, and finishes by refreshing the selection and updating the pictogram.
 * isAvailable relies on CustomFeatureUtil and canExecute reuses it.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.it.core.ifl.common.util.Version;
import com.sap.it.ifl.core.checks.RuntimeProfileUtil;
import com.sap.it.product.profile.api.ProductProfileManager;
import com.sap.it.rtprofile.RuntimeNodeProfileFactory;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.core.resources.IProject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;

public class SwitchToMessageSignFeature extends AbstractCustomFeature
{

	private boolean hasDoneChanges;
	
	public SwitchToMessageSignFeature(IFeatureProvider fp) 
	{
		super(fp);
	}

	@Override
	public void execute(ICustomContext context) 
	{
		String type = Util.getElementType(context);
		if (type != null && !"SignMessage".equals(type)) 
		{
			if (context.getPictogramElements() != null && context.getPictogramElements().length == 1) 
			{
				BaseElement selectedBaseElement = IflPropertyHelper.getSelectedBaseElement(context.getPictogramElements()[0]);
				clearExistingProperties(selectedBaseElement);
				IflPropertyHelper.createUpdateDeleteProperty("SignMessage", "activityType", selectedBaseElement);
				String name = IflPropertyHelper.getNameforSelectedObject(selectedBaseElement);
				// The element's current name is kept as Activity_Name rather than replaced with a
				// default label.
				IflPropertyHelper.createUpdateDeleteProperty(name, "Activity_Name", selectedBaseElement);
				IflPropertyHelper.createUpdateDeleteProperty("2048", "Block_Size", selectedBaseElement);
				
				// Look up the latest component version in the project's active runtime profile
				String componentId = "ctype::FlowstepVariant/cname::SignMessage";
				// The project's file system location selects the active runtime profile. The
				// profile ID together with the SignMessage variant ID then picks the component
				// version.
				IProject project = CustomFeatureUtil.getProjectFromDigramTypeProvider(getDiagramBehavior().getDiagramContainer().getDiagramTypeProvider());
				String profileID = RuntimeProfileUtil.getActiveRuntimeProfileForCheck(project.getLocation().toString());
				ProductProfileManager profileManager = RuntimeNodeProfileFactory.getProductProfileManager();
				String latestVersion = profileManager.getLatestVersionOfComponent(profileID, componentId);
				
				if(latestVersion != null) {
					// Only set the version when the profile knows the component
					ProcessorsPropertyUtil.updateValue(selectedBaseElement, "componentVersion", Version.createVersionWithoutMicro(latestVersion));
				}
				
				//reset the selected pictogram object
				CustomFeatureUtil.refreshSelection(context, getFeatureProvider(), getDiagramBehavior(), getDiagram());
				getFeatureProvider().updateIfPossible(new UpdateContext(context.getPictogramElements()[0]));
				hasDoneChanges = true;
			}
		}
	}

	/**
	 * Blanks every persisted property of the element except activityType and Activity_Name by
	 * writing an empty value through createUpdateDeleteProperty. Keys whose text is empty are
	 * skipped. It runs before the signer type and defaults are written, so none of the previous
	 * step's other settings survive the switch.
	 */
	private void clearExistingProperties(BaseElement selectedBaseElement) {
		Map<Object, Object> elementProperties = IflPropertyHelper.fetchPersistedValuesForSelectedObject(selectedBaseElement);
		Iterator<Object> elementIterator = elementProperties.keySet().iterator();
		while (elementIterator.hasNext()) {
			String propKey = elementIterator.next().toString();
			if (propKey != null && !propKey.isEmpty()) {
				if (!"activityType".equals(propKey) && !"Activity_Name".equals(propKey)) {
					IflPropertyHelper.createUpdateDeleteProperty("", propKey, selectedBaseElement);
				}
			}
		}
	}

	@Override
	public boolean canExecute(ICustomContext context) 
	{
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) 
	{
		return CustomFeatureUtil.isAvailableForMessageSigner(context);
	}

	@Override
	public String getName() 
	{
		return Messages.SwitchToMessageSignFeature_0;
	}

	@Override
	public boolean hasDoneChanges() 
	{
		return hasDoneChanges;
	}

	@Override
	public String getImageId() 
	{
		return null;
	}

}
