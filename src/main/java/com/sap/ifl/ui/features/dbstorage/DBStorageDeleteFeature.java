/*
 * Switches a DB storage step to the delete operation by overwriting its properties with delete
 * defaults. updateDefaultValues records the activity type and resets the name, operation, storage
 * name, visibility and message id. It then sets the flag that hasDoneChanges reports, so
 * hasDoneChanges returns false until that method has run. Availability and executability both come
 * from CustomFeatureUtil's DB operation check with the delete key.
 */
package com.sap.ifl.ui.features.dbstorage;

import com.sap.ifl.ui.features.custom.CustomFeatureUtil;
import com.sap.ifl.ui.properties.IflPropertyHelper;
import com.sap.ifl.ui.provider.BaseCustomSwitchFeature;
import com.sap.ifl.ui.util.ProcessorsPropertyUtil;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.graphiti.features.IFeatureProvider;
import org.eclipse.graphiti.features.context.IContext;
import org.eclipse.graphiti.features.context.ICustomContext;

public class DBStorageDeleteFeature extends BaseCustomSwitchFeature {

	private boolean hasDoneChanges;

	public DBStorageDeleteFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void updateDefaultValues(BaseElement selectedBaseElement, String componentVersion) {
		IflPropertyHelper.createUpdateDeleteProperty("DBstorage", "activityType", selectedBaseElement);
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "activityName", "Delete");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "operation", "delete");
		// Storage name and message id are cleared to empty so that values from the previous
		// operation are not carried over.
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "storageName", "");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "visibility", "local");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "messageId", "");
		hasDoneChanges = true;
	}

	@Override
	public String getVariantId() {
		// The variant suffix matches the operation value written by updateDefaultValues.
		return "ctype::FlowstepVariant/cname::delete";
	}

	@Override
	public String getComponentName() {
		return "Delete";
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {
		return CustomFeatureUtil.isAvailableForDBOperation(context, "delete");
	}

	@Override
	public String getName() {
		return "Switch to Delete Operation";
	}

	@Override
	public boolean hasDoneChanges() {
		return hasDoneChanges;
	}
	
	@Override
	public String getImageId() {
		return null;
	}

}
