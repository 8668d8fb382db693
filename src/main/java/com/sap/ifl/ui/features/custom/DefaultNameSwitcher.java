/*
 * Renames a flow element only when its present name equals checkName. Both the element's name and
 * its "Activity_Name" value are set to replaceByName.
 */
package com.sap.ifl.ui.features.custom;

import com.sap.ifl.ui.util.ProcessorsPropertyUtil;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.FlowElement;

public class DefaultNameSwitcher {
	private final String checkName;
	private final String replaceByName;
	
	public DefaultNameSwitcher(String checkName, String replaceByName) {
		this.checkName = checkName;
		this.replaceByName = replaceByName;
	}
	
	/**
	 * presentName must not be null, since equals is called on it; any element that is not a
	 * FlowElement is left untouched.
	 */
	public void switchName(BaseElement baseElement, final String presentName) {
		if (baseElement instanceof FlowElement) {
			if (presentName.equals(checkName)) {
				ProcessorsPropertyUtil.updateName((FlowElement) baseElement, replaceByName);
				ProcessorsPropertyUtil.updateValue(baseElement, "Activity_Name", replaceByName);
			}
		}
	}
}
