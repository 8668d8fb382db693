/*
 * Switches a DB storage step to the write operation, stored under the operation value put while
 * its activity name and component name read Write. updateDefaultValues overwrites the storage name
 * and visibility and sets the write-only settings. These are alert 2, expire 90 and the
 * DBStorageUtil defaults for encrypt and override. It then raises the flag reported by
 * hasDoneChanges. Availability and executability come from CustomFeatureUtil's DB operation check
 * with the put key.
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

public class DBStoragePutFeature extends BaseCustomSwitchFeature {

	private boolean hasDoneChanges;

	public DBStoragePutFeature(IFeatureProvider fp) {
		super(fp);
	}

	@Override
	public void updateDefaultValues(BaseElement selectedBaseElement, String componentVersion) {
		IflPropertyHelper.createUpdateDeleteProperty("DBstorage", "activityType", selectedBaseElement);
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "activityName", "Write");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "operation", "put");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "storageName", "");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "visibility", "local");
		// Alert and expire are written as the strings 2 and 90.
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "alert", "2");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "expire", "90");
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "encrypt", DBStorageUtil.DEFAULT_ENCRYPT);
		ProcessorsPropertyUtil.updateValue(selectedBaseElement, "override", DBStorageUtil.DEFAULT_OVERRIDE);
		hasDoneChanges = true;
	}

	@Override
	public String getVariantId() {
		// The variant id uses put, matching the stored operation, not the Write label.
		return "ctype::FlowstepVariant/cname::put";
	}

	@Override
	public String getComponentName() {
		return "Write";
	}

	@Override
	public boolean canExecute(ICustomContext context) {
		return isAvailable(context);
	}

	@Override
	public boolean isAvailable(IContext context) {
		return CustomFeatureUtil.isAvailableForDBOperation(context, "put");
	}

	@Override
	public String getName() {
		return "Switch to Write Operation";
	}

	@Override
	public boolean hasDoneChanges() {
		return hasDoneChanges;
	}

}
