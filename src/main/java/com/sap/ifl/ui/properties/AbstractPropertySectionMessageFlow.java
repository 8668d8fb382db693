package com.sap.ifl.ui.properties;

import com.sap.ifl.model.ifl.TypeType;
import com.sap.ifl.ui.utils.IflPropertyHelper;

import org.eclipse.bpmn2.MessageFlow;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Property section for a message flow. It switches the flow's context help between the sender and
 * receiver channel topics.
 */
public class AbstractPropertySectionMessageFlow extends GeneralPropertySection {

	private Composite parentComposite;
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.graphiti.ui.platform.AbstractPropertySection#createControls(org.eclipse.swt.widgets.Composite, org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 * Remembers the parent composite so the context help can be attached to it, then lets the parent section create its controls.
	 */
	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		// Kept because setInput attaches help to this same composite later, so createControls has
		// to run before setInput.
		parentComposite = parent;
		super.createControls(parent, aTabbedPropertySheetPage);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.graphiti.ui.platform.AbstractPropertySection#setInput(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 * Sets the sender or receiver channel context help depending on the endpoint type of the selected message flow.
	 */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);

		MessageFlow messageFlow = (MessageFlow) IflPropertyHelper.getSelectedBaseElement(getSelectedPictogramElement());
		String endPointType = IflPropertyHelper.getEndpointForMessageFlow(messageFlow);
		// Any endpoint type other than the sender name falls to the receiver help, including null.
		if(TypeType.ENDPOINT_SENDER.getName().equals(endPointType)){
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parentComposite, "com.sap.it.ide.ifl.help.senderchannel");
		}else{
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parentComposite, "com.sap.it.ide.ifl.help.recvchannel");
		}
	}

}
