/*
 * Switches a DB storage step to the get operation by overwriting its properties with get defaults.
 * updateDefaultValues sets the activity type, the name Get, the operation get, an empty storage
 * name and data store id, local visibility and the DBStorageUtil default for delete. It then
 * raises the flag that hasDoneChanges reports. Availability and executability come from
 * CustomFeatureUtil's DB operation check with the get key, and the menu label is read from
 * Messages.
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

public class DBStorageGetFeature extends BaseCustomSwitchFeature {

	private boolean hasDoneChanges;

	public DBStorageGetFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void updateDefaultValues(BaseElement selectedBaseElement, String componentVersion) {
		IflPropertyHelper.createUpdateDeleteProperty("DBstorage", "activityType", selectedBaseElement);
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "activityName", "Get");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "operation", "get");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "storageName", "");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "visibility", "local");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "dataStoreId", "");
		// The delete property takes DBStorageUtil's shared default, the same one the select switch
		// writes.
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "delete", DBStorageUtil.DEFAULT_DELETE);
		hasDoneChanges = true;
	}

	@Override
	public String getVariantId() {
		return "ctype::FlowstepVariant/cname::get";
	}

	@Override
	public String getComponentName() {
		return "Get";
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {
		return CustomFeatureUtil.isAvailableForDBOperation(context, "get");
	}

	@Override
	public String getName() {
		return Messages.DBStorageGetFeature_0;
	}

	@Override
	public boolean hasDoneChanges() {
		return hasDoneChanges;
	}

}
