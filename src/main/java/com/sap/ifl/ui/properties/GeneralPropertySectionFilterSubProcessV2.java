/*
 * Filter that shows a section only for integration processes that pass a version check against
 * "1.1" and a process type check for "directCall". accept maps the pictogram element to its base
 * element; a null element, empty extension attributes or any failed check yields false.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.model.ifl.IflPackage;
import com.sap.ifl.model.ifl.TypeType;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.AbstractPropertySectionFilter;

public class GeneralPropertySectionFilterSubProcessV2 extends AbstractPropertySectionFilter{


	@Override
	protected boolean accept(PictogramElement pe) {
		boolean accept = false;

		if (pe != null) {
			BaseElement bo = IflPropertyHelper.getSelectedBaseElement(pe);

			if (isApplicable(bo)) {
				accept = true;
			}
		}

		return accept;
		
	}
	private boolean isApplicable(BaseElement bo) {
		if (bo != null) {
			FeatureMap extensionAttributes = bo.getAnyAttribute();
			if (!extensionAttributes.isEmpty()) {
				TypeType myProcType = (TypeType) extensionAttributes.get(IflPackage.Literals.DOCUMENT_ROOT__TYPE,
						true);
				if (TypeType.INTEGRATION_PROCESS.equals(myProcType)) {
					if (com.sap.ifl.ui.utils.IflPropertyHelper.assertVersionMatch(bo, "1.1")) {
						// This is the mirror of GeneralPropertySectionFilterV2, which accepts the
						// same processes when this check fails.
						if (com.sap.ifl.ui.utils.IflPropertyHelper.assertProcessType(bo, "directCall")) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
}
