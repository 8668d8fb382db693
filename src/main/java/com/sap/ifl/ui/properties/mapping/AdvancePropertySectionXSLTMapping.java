package com.sap.ifl.ui.properties.mapping;

import com.sap.ifl.ui.properties.AdvancePropertySectionMapping;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * This is a tabbed property section page for XSLT Mapping Advance Property View.
 */
public class AdvancePropertySectionXSLTMapping extends AdvancePropertySectionMapping {

	/**
	 * Delegates entirely to AdvancePropertySectionMapping. No XSLT-specific controls are added
	 * here.
	 */
	@Override
	public void createControls(Composite parentComposite,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parentComposite, aTabbedPropertySheetPage);
	}

}
