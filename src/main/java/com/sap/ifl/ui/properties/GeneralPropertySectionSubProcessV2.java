/*
 * Adapts the V2 general section to local integration processes by supplying their own
 * transactional handling choices and component id.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.ui.util.Util;
import com.sap.it.cmd.util.CMDUtil;

import java.util.HashMap;
import java.util.Map;

public class GeneralPropertySectionSubProcessV2 extends GeneralPropertySectionV2{
	
	
	/**
	 * The map is reused across calls, and each call puts the same keys again, so entries are
	 * overwritten rather than duplicated. A Required JMS entry added once stays in the map,
	 * because this method never removes it.
	 */
	Map<String,String> transactionalHandlingTypesSubProcess = new HashMap<>();

	@Override
	protected Map<String, String> getTransactionalHandlingTypes() {
		// Local Sub Process
		transactionalHandlingTypesSubProcess.put("From Calling Process", Messages.GeneralPropertySectionSubProcessV2_0);
		transactionalHandlingTypesSubProcess.put("Required", Messages.GeneralPropertySectionV2_9);
		if (Util.isJMSCapabilitySupported(iProject))
			transactionalHandlingTypesSubProcess.put("Required JMS", Messages.GeneralPropertySectionV2_8);
		return transactionalHandlingTypesSubProcess;
	}
	
	@Override
	protected String getComponentId() {
		// Identifies the LocalIntegrationProcess flow element variant at version 1.1.0, with the
		// three middle arguments left null.
		String componentId = CMDUtil.getURI(CMDUtil.VariantType.FlowElementVariant.toString(), "LocalIntegrationProcess",
				null, null, null, "1.1.0");
		return componentId;
	}

	

}
