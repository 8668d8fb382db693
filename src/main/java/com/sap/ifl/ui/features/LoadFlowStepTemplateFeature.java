/*
 * Lets the user pick a saved template for the single selected flow step and replaces that step's
 * persisted properties with the ones stored in the file. execute reads the step's activityType
 * through getElementType and lists the matching template files under Util.TEMPLATE_LOCATION. It
 * shows them in a LoadTemplateDialog and deserializes the chosen file into a key/value map.
 * loadElementProperties then blanks every existing property before writing the template's keys,
 * and updateNameIfRequired may copy the stored name. Afterwards the feature marks itself changed
 * and refreshes the selection; read or parse errors are only logged, and the stream is closed in a
 * finally block.
 */
package com.sap.ifl.ui.features;

import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.util.Util;
import com.sap.ifl.ui.utils.IflPropertyHelper;
import com.sap.it.ide.ui.core.xml.xdom.XDOMException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.core.runtime.Status;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.ui.PlatformUI;

public class LoadFlowStepTemplateFeature extends AbstractCustomFeature {

	// Flag to indicate execution of the feature. If true, attribute dirty will be
	// set to true
	// This flag evaluates true irrespective of whether new properties are copied
	// into the selected element or not
	private boolean hasDoneChange;

	public LoadFlowStepTemplateFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(ICustomContext context) {
		File templateFolder = new File(Util.TEMPLATE_LOCATION);
		// Null when the selection is not exactly one pictogram element; the type is passed
		// unchanged to Util.getTemplateFiles as the filter.
		String type = getElementType(context);
		List<File> templateList = Util.getTemplateFiles(Arrays.asList(templateFolder), type);
		LoadTemplateDialog dialog = new LoadTemplateDialog(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dialog.initializeDialog(templateList, Messages.LoadFlowStepTemplateFeature_1);
		int result = dialog.open();
		if (result == Dialog.OK) {
			Object[] templates = dialog.getResult();
			// Only a single File selection is applied; any other result leaves the element
			// untouched and hasDoneChange unchanged.
			if (templates.length == 1 && templates[0] instanceof File) {
				FileInputStream in = null;
				try {
					in = new FileInputStream((File) templates[0]);
					Map<String, String> elementProperties = Util.deserializeElementProperties(in);
					loadElementProperties(context, elementProperties);
					// Some step types take over the name stored in the template
					if(context.getPictogramElements()!=null && context.getPictogramElements().length==1){
						// The name comes from the template's "Activity_Name" key, and Map.get
						// yields null if the template lacks that key.
						updateNameIfRequired(IflPropertyHelper.getSelectedBaseElement(context.getPictogramElements()[0]), elementProperties.get("Activity_Name")); 
					}
					// Reached only when loading finished without an exception, so a failed read or
					// parse skips both this flag and the refresh.
					hasDoneChange = true;
					CustomFeatureUtil.refreshSelection(context, getFeatureProvider(),
							getDiagramBehavior(), getDiagram());

				} catch (IOException e) {
					// For an IOException the log entry carries the exception's own message; the
					// parse failure below logs a fixed localized text instead.
					PluginActivator.getDefault().getLog().log(new Status(Status.ERROR, "com.sap.ifl.ui", e.getMessage())); //$NON-NLS-1$
				} catch (XDOMException e) {
					PluginActivator.getDefault().getLog().log(new Status(Status.ERROR, "com.sap.ifl.ui", Messages.LoadFlowStepTemplateFeature_0)); //$NON-NLS-1$
				} finally {
					// in stays null if the FileInputStream constructor threw, so there is nothing
					// to close.
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							PluginActivator.getDefault().getLog()
									.log(new Status(Status.ERROR, "com.sap.ifl.ui", e.getMessage())); //$NON-NLS-1$
						}
					}
				}
			}
		}
	}

	/**
	 * For signer, encryptor and XML signature steps the name from the template is set, 
	 * so that the user does not need to set it 
	 * @param selectedBaseElement
	 * @param name
	 */
	private void updateNameIfRequired(BaseElement selectedBaseElement, String name) {
		// Only these four activity types take the template's name; other steps keep their current
		// name.
		if (IflPropertyHelper.assertActivityType(selectedBaseElement, "SimpleSignMessage") 
				|| IflPropertyHelper.assertActivityType(selectedBaseElement, "SignMessage") 
				|| IflPropertyHelper.assertActivityType(selectedBaseElement, "Encrypt")
				
					|| IflPropertyHelper.assertActivityType(selectedBaseElement, "XMLDigitalSignMessage")) {
				CustomFeatureUtil.updateName(selectedBaseElement, name);
		}
	}

	public boolean canExecute(ICustomContext context) {
		// Executable exactly when the feature is offered in the menu.
		return isAvailable(context);

	}

	@Override
	public boolean isAvailable(IContext context) {
		return CustomFeatureUtil.isAvailableForEnricherEncryptorSignerConverter(context);
	}

	public String getName() {
		return Messages.LoadFlowStepTemplateFeature_1;
	}

	@Override
	public boolean hasDoneChanges() {
		return hasDoneChange;
	}

	/**
	 * Does nothing unless there is exactly one non-null pictogram element that resolves to a
	 * BaseElement.
	 */
	public void loadElementProperties(ICustomContext context, Map<String, String> elementProperties) {
		PictogramElement[] peElements = context.getPictogramElements();
		if (peElements != null && peElements.length == 1) {
			PictogramElement pe = peElements[0];
			if (pe != null) {
				BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement(pe);
				if (baseElement != null) {
					// first remove existing properties and then update with new ones
					clearElementProperties(baseElement);
					Iterator<String> it = elementProperties.keySet().iterator();
					String key;
					while (it.hasNext()) {
						key = it.next();
						IflPropertyHelper.createUpdateDeleteProperty(elementProperties.get(key), key, baseElement);
					}
				}
			}
		}
	}

	private String getElementType(ICustomContext context) {
		PictogramElement[] peElements = context.getPictogramElements();
		if (peElements != null && peElements.length == 1) {
			PictogramElement pe = peElements[0];
			if (pe != null) {
				BaseElement baseElement = IflPropertyHelper.getSelectedBaseElement(pe);
				Map<Object, Object> elementProperties = IflPropertyHelper
						.fetchPersistedValuesForSelectedObject(baseElement);
				// Returns null if the element has no persisted "activityType" entry.
				return (String) elementProperties.get("activityType");
			}
		}
		return null;
	}

	private void clearElementProperties(BaseElement selectedElement) {
		Map<Object, Object> properties = IflPropertyHelper.fetchPersistedValuesForSelectedObject(selectedElement);
		Iterator<Object> it = properties.keySet().iterator();
		String key;
		while (it.hasNext()) {
			// Persisted keys are cast to String here, and null keys are skipped.
			key = (String) it.next();
			if (key != null) {
				IflPropertyHelper.createUpdateDeleteProperty("", key, selectedElement);
			}
		}
	}

}
