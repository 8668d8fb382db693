package com.sap.ifl.ui.features.message.transformers;

import com.sap.ifl.ui.util.ProcessorsPropertyUtil;
import com.sap.ifl.ui.utils.IflPropertyHelper;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.services.Graphiti;

/**
 * 
 * Implementation of FeatureContainer for HCI Header XSLT mapping
 *
 */
public class HCIMappingFeatureContainer extends MappingFeatureContainer {

	/**
	 * Generate the display name for HCI Header XSLT mapping to be shown in iFlow artifact
	 * 
	 * Covers both cases:
	 * when internal persisted value exists<br>
	 * when default value is used for new element
	 */
	@Override
	protected String getDisplayNameForActivity(PictogramElement pe) {


		// Only activities with type hcimapping and subActivityType hcixsltmapping get the
		// header-based name. All others fall back to the mapping container's naming.
		EObject bo = Graphiti.getLinkService().getBusinessObjectForLinkedPictogramElement(pe);
		
		if (IflPropertyHelper.assertActivityType(bo, "hcimapping") //$NON-NLS-1$
				&& IflPropertyHelper.assertPropertyValue(bo, "subActivityType", "hcixsltmapping")) { //$NON-NLS-1$ //$NON-NLS-2$

			final String mappingHeaderName = ProcessorsPropertyUtil.getPersistedValueFromKey((BaseElement) bo,
					"mappingHeaderNameKey"); //$NON-NLS-1$
			
			// A null or empty persisted header name shows the fixed Header XSLT Mapping label
			// instead of a blank one.
			if (mappingHeaderName != null && !mappingHeaderName.isEmpty()) {
				return getPrettyPrintNameForDisplay(mappingHeaderName);
			} else {
				return HCIMappingFeature.XSLT_MAPPING_DISPLAY_NAME;
			}
		} 
		return super.getDisplayNameForActivity(pe);
	}
}
