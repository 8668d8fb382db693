/*
 * Property section that adds nothing of its own: createControls forwards straight to
 * AdvancePropertySectionMapping, so the inherited mapping controls are shown unchanged.
 */
package com.sap.ifl.ui.properties.mapping;

import com.sap.ifl.ui.properties.AdvancePropertySectionMapping;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class AdvancePropertySectionOperationMapping extends AdvancePropertySectionMapping {

	@Override
	public void createControls(Composite parentComposite,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parentComposite, aTabbedPropertySheetPage);
	}

}
