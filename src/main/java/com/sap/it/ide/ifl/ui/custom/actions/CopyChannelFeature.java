/*
 * Copies the properties of the selected channel into the CopyChannelDataHolder singleton, where
 * they outlive this action. execute resolves the context's model object, collects its element
 * properties, determines its message flow type and stores that type with the properties serialized
 * for it, replacing whatever was held before.
 */
package com.sap.it.ide.ifl.ui.custom.actions;

import com.sap.ifl.ui.features.AssignMappingFeature;
import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.util.Util;

import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;
import org.eclipse.graphiti.features.custom.AbstractCustomFeature;

public class CopyChannelFeature extends AbstractCustomFeature {

	public CopyChannelFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void execute(final ICustomContext context) {
		EObject obj = AssignMappingFeature.getEobjectForContext(context);
		Map<Object, Object> elementProperties = CustomFeatureUtil.collectElementPropertiesFromContext(context);
		String type = Util.getMessageFlowType(obj);
		String serializedElementProperties = Util.serializeElementProperties(type, elementProperties);
		CopyChannelDataHolder.getInstance().setData(type, serializedElementProperties);
	}

	@Override
	public boolean isAvailable(final IContext context) {
		return CustomFeatureUtil.isAvailableForChannel(context);
	}

	public String getName() {
		return Messages.CopyChannelFeature_0;
	}

	@Override
	public boolean canExecute(final ICustomContext context) {
		// Always true, so whether the action is offered rests on isAvailable alone.
		return true;
	}

	/**
	 * Only the holder is written and the diagram model is not touched, so no change is reported.
	 */
	public boolean hasDoneChanges() {
		return false;
	}
}
