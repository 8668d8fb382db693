/*
 * Turns a service-call step that currently acts as Enricher or Send into a Request-Reply step.
 * isAvailable and execute both look up the model object for the context through CustomFeatureUtil
 * and accept it only if it is a BaseElement applicable for the Enricher or Send variant. execute
 * then removes every extension attribute value from the element behind the first pictogram
 * element, sets its display name to the Request-Reply name, and refreshes the selection and that
 * pictogram element. The menu label is formed from the shared SwitchTo_0 pattern with that display
 * name.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.ui.IflImageProvider;
import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.it.ide.ui.core.api.pluggablity.AbstractFeature;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.ExtensionAttributeValue;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.context.impl.UpdateContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;

public class SwitchToRequestReply extends AbstractCustomFeature {
	private boolean hasDoneChanges;

	public SwitchToRequestReply(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(ICustomContext context) {
		EObject obj = CustomFeatureUtil.getEobjectForContext(context);
		if (obj instanceof BaseElement && (CustomFeatureUtil.isApplicableForServiceCallEnricher((BaseElement)obj) || CustomFeatureUtil.isApplicableForServiceCallSend((BaseElement)obj))) {
			// Update Extension
			BaseElement selectedBaseElement = IflPropertyHelper.getSelectedBaseElement(context.getPictogramElements()[0]);
			List<ExtensionAttributeValue> extensionValues = selectedBaseElement.getExtensionValues();
			// Clearing the whole extension list drops all stored step settings, and no
			// activityType is written afterwards, unlike the Send switch.
			extensionValues.clear();
			IflPropertyHelper.setNameforSelectedObject(selectedBaseElement, AbstractFeature.Request_Reply_Display_Name);
			// refresh selection and the switched activity
			CustomFeatureUtil.refreshSelection(context, getFeatureProvider(), getDiagramBehavior(), getDiagram());
			getFeatureProvider().updateIfPossible(new UpdateContext(context.getPictogramElements()[0]));
		}
		// Set outside the if, so hasDoneChanges returns true after any call to execute.
		hasDoneChanges = true;
	}

	@Override
	public boolean hasDoneChanges() {
		return hasDoneChanges;
	}
	
	@Override
	public String getName() {
		return MessageFormat.format(Messages.SwitchTo_0, AbstractFeature.Request_Reply_Display_Name);
	}
	
	@Override
	public String getImageId() {
		return IflImageProvider.IMG_16_SERVICE_TASK;
	}	
	
	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {
		// The context is cast to ICustomContext, so callers must pass that kind of context.
		EObject obj = CustomFeatureUtil.getEobjectForContext((ICustomContext) context);
		if (obj instanceof BaseElement) {
			// Only elements handled by the Service Call Enricher or Send qualify
			if (!(CustomFeatureUtil.isApplicableForServiceCallEnricher((BaseElement) obj)) && !(CustomFeatureUtil.isApplicableForServiceCallSend((BaseElement) obj))) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
}
