/*
 * Decides whether the mapping property section applies to a selected element of activity type
 * Mapping. It picks one of two rule sets by whether a mappingType extension attribute is present.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.model.ifl.PropertyType;

import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;

public class AdvancedPropertyFilterMapping extends AdvancePropertyFilterParticipant {
	public AdvancedPropertyFilterMapping() {
		super();
	}

	@Override
	protected boolean accept(PictogramElement pe) {
		if(pe != null){
			BaseElement bo = com.sap.ifl.ui.utils.IflPropertyHelper.getSelectedBaseElement(pe);			
			List<PropertyType> propTypes = com.sap.ifl.ui.utils.IflPropertyHelper.getBaseElementExtensionAttributes(bo);
			Object mappingType = com.sap.ifl.ui.utils.IflPropertyHelper.getPropertyTypeValue(propTypes, "mappingType");
			
			// With a mappingType set, only MessageMapping qualifies, and subActivityType is
			// checked against null.
			if(mappingType != null){				
				if(com.sap.ifl.ui.utils.IflPropertyHelper.assertActivityType(bo, "Mapping") 
						&& com.sap.ifl.ui.utils.IflPropertyHelper.assertPropertyValue(bo, "mappingType", "MessageMapping")
						&& com.sap.ifl.ui.utils.IflPropertyHelper.assertPropertyValue(bo, "subActivityType", null)){
					return true;
				}
			}else{
				
				// Without mappingType, the mappinguri decides. An .mmap or .jar suffix, or the
				// listed prefix, each suffices alone. The last null-prefix check is joined to the
				// subActivityType check by &&, which binds tighter than ||, so those two must hold
				// together.
				if(com.sap.ifl.ui.utils.IflPropertyHelper.assertActivityType(bo, "Mapping")
						&& (com.sap.ifl.ui.utils.IflPropertyHelper.assertPropertyValueEndsWith(bo, "mappinguri", ".mmap")
							|| com.sap.ifl.ui.utils.IflPropertyHelper.assertPropertyValueEndsWith(bo, "mappinguri", ".jar")
							|| com.sap.ifl.ui.utils.IflPropertyHelper.assertPropertyValueStartsWith(bo, "mappinguri", "dir://xi_trafo/esr/")
							|| com.sap.ifl.ui.utils.IflPropertyHelper.assertPropertyValueStartsWith(bo, "mappinguri", null) && com.sap.ifl.ui.utils.IflPropertyHelper.assertPropertyValue(bo, "subActivityType", null))){
					return true;
				}				
			}
		}
		return false;
	}
}
