/*
 * Builds the version 1.1 variant of the Collaboration property tab. It repeats the parent's layout
 * steps but loads descriptors under the key "Collaboration/version::1.1". Listener handling,
 * setInput and disposal are inherited, so the controls created here are registered in the same
 * listListenerMap and refreshed the same way.
 */
package com.sap.ifl.ui.properties;

import com.sap.ifl.ui.util.Util;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class AdvancePropertySectionCollaborationV11 extends AdvancePropertySectionCollaboration{

	public static final String COMPONENT_VERSION = "1.1";

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.graphiti.ui.platform.AbstractPropertySection#createControls(org.eclipse.swt.widgets.Composite, org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 * Overriding the parent empty method to instantiate the UI properties. Layout of the UI properties are set consisting of labels and textfields.
	 */
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		// The parent createControls is not called, so every field it would initialise is set here
		// in the same order.
		listListenerMap = new HashMap<Control, Object>();
		toolkit = new FormToolkit(parent.getDisplay());

		rootComposite = toolkit.createComposite(parent, SWT.NONE);

		GridLayout rootCompositeLayout = new GridLayout(1, false);
		rootComposite.setLayout(rootCompositeLayout);

		dynamicComposite = new Composite(rootComposite, SWT.NONE);

		GridLayout dynamicCompositeLayout = new GridLayout(2, false);
		dynamicComposite.setLayout(dynamicCompositeLayout);
		dynamicComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		dynamicComposite.setBackground(rootComposite.getBackground());
		
		if (iflowProperties == null) {
			// The same composed key must be used for this load and for the lookup below; if they
			// differ, get returns null and only the description label is drawn.
			iflowProperties = Util.getIflowProperties(COLLABORATION +"/version::1.1");
		}
		
		Label lblDescription = toolkit.createLabel(dynamicComposite, Messages.AdvancePropertySectionCollaboration_1);
		GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.horizontalSpan = 2;
		lblDescription.setLayoutData(gridData);
		
		createDynamicUI(iflowProperties.get(COLLABORATION+"/version::1.1"));
		// Uses the same help context as the 1.0 section.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.sap.it.ide.ifl.help.runtimeconfig");
	}
	
}
