/*
 * Decides whether the advanced property section is shown for a selected diagram element. It
 * accepts only a call activity whose activityType extension attribute matches, ignoring case, the
 * name of a registered feature that supplies property XML.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.model.ifl.PropertyType;
import com.sap.it.ide.ui.core.extension.FeatureManager;
import com.sap.it.ide.ui.core.extension.ICoreFeature;

import java.util.List;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.impl.CallActivityImpl;
import org.eclipse.graphiti.mm.pictograms.PictogramElement;
import org.eclipse.graphiti.ui.platform.AbstractPropertySectionFilter;

public class AdvancedPropertyFilterActivity extends AbstractPropertySectionFilter {

	@Override
	protected boolean accept(PictogramElement pe) {
		
		if(pe != null){
			BaseElement bo = com.sap.ifl.ui.utils.IflPropertyHelper.getSelectedBaseElement(pe);
			if(bo != null){
				List<PropertyType> propTypes = com.sap.ifl.ui.utils.IflPropertyHelper.getBaseElementExtensionAttributes(bo);
				Object type = com.sap.ifl.ui.utils.IflPropertyHelper.getPropertyTypeValue(propTypes, "activityType");
				if(bo instanceof CallActivityImpl && type != null){
					List<ICoreFeature> featureList = FeatureManager.getFeatures();
					// The first feature with property XML and a matching name ends the search with
					// true. An empty feature list, or no match, falls through to false.
					for (ICoreFeature iFeature: featureList){
						if(iFeature.getPropertyXml() != null && iFeature.getName() != null){
							if(iFeature.getName().equalsIgnoreCase((String)type)){
								return true;
							}
						}
					}
				} 
			}
								
		}
		return false;
	}
}
