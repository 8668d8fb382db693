/*
 * Switches a DB storage step to the select operation by overwriting its properties with select
 * defaults. updateDefaultValues sets the activity type, the name Select, the operation select, an
 * empty storage name, local visibility, a result limit of one and the DBStorageUtil default for
 * delete. It then raises the flag reported by hasDoneChanges. Availability and executability come
 * from CustomFeatureUtil's DB operation check with the select key.
 */
package com.sap.ifl.ui.features.dbstorage;

import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.provider.BaseCustomSwitchFeature;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.ifl.ui.utils.DBStorageUtil;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;

public class DBStorageSelectFeature extends BaseCustomSwitchFeature {

	private boolean hasDoneChanges;

	public DBStorageSelectFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void updateDefaultValues(BaseElement selectedBaseElement, String componentVersion) {
		IflPropertyHelper.createUpdateDeleteProperty("DBstorage", "activityType", selectedBaseElement);
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "activityName", "Select");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "operation", "select");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "storageName", "");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "visibility", "local");
		// The result limit maxresults starts at the string value 1.
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "maxresults", "1");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "delete", DBStorageUtil.DEFAULT_DELETE);
		// Once updateDefaultValues has run, hasDoneChanges stays true for the life of this feature
		// instance.
		hasDoneChanges = true;
	}

	@Override
	public String getVariantId() {
		return "ctype::FlowstepVariant/cname::select";
	}

	@Override
	public String getComponentName() {
		return "Select";
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {
		return CustomFeatureUtil.isAvailableForDBOperation(context, "select");
	}

	@Override
	public String getName() {
		return "Switch to Select Operation";
	}

	@Override
	public boolean hasDoneChanges() {
		return hasDoneChanges;
	}
}
