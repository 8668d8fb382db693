/*
 * Builds the advanced property section for an endpoint participant and keeps it in step with the
 * selection. createControls lays out an empty, fully stretched container and stores the parent;
 * setInput later reads the selected element, treats it as a participant, and picks sender or
 * receiver context help and description text. The stored parent is shared between the two calls,
 * so createControls must run before setInput.
 */
package com.sap.ifl.ui.properties.endpoint;

import com.sap.ifl.ui.PluginActivator;
import com.sap.ifl.ui.properties.IflPropertyHelper;

import org.eclipse.bpmn2.BaseElement;
import org.eclipse.bpmn2.Participant;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.graphiti.ui.platform.GFPropertySection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertyConstants;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public class AdvancedPropertySectionEndpoint extends GFPropertySection implements
		ITabbedPropertyConstants {

	public final String[] columnFields = { "roleValue" };

	public final String roleId = "partnerRoleId";

	private Participant baseElement;
	private Label lblDescription;
	private static final String DESCRIPTION_TXT_SENDER = Messages.AdvancedPropertySectionEndpoint_1;
	private static final String DESCRIPTION_TXT_RECEIVER = Messages.AdvancedPropertySectionEndpoint_0;
	private Composite parent;

	/**
	 * Create controls for the endpoint property section
	 */
	@Override
	public void createControls(final Composite parent,
			final TabbedPropertySheetPage tabbedPropertySheetPage) {
		// setInput attaches the context help to this stored parent, so it has to be set before any
		// input arrives.
		this.parent = parent;
		super.createControls(parent, tabbedPropertySheetPage);
		TabbedPropertySheetWidgetFactory factory = getWidgetFactory();
		GridLayout layout = new GridLayout(1, false);
		// Both the parent and the inner composite use a one-column grid that fills in both
		// directions, so the section takes all the space the tab gives it.
		parent.setLayout(layout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		parent.setLayoutData(gridData);		
		
		Composite composite = factory.createComposite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(layoutData);

	}

	
	/*
	 * Nothing to refresh for this section.
	 * 
	 * @see
	 * org.eclipse.graphiti.ui.platform.GFPropertySection#refresh()
	 */
	@Override
	public void refresh() {

	}

	/**
	 * Refresh the contents once new element is selected
	 */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		// The super call stores the new selection, which getSelectedPictogramElement reads on the
		// next line, so it has to come first.
		super.setInput(part, selection);

		BaseElement iBaseElement = IflPropertyHelper
				.getSelectedBaseElement(getSelectedPictogramElement());
		
		if (iBaseElement instanceof Participant) {
			baseElement = (Participant) iBaseElement;
		} else {
			PluginActivator.logStatus(new Status(IStatus.WARNING, "com.sap.ifl.ui", //$NON-NLS-1$
					"Endpoint property sheet invoked for non Participant element")); //$NON-NLS-1$
		}
		
		// Anything the utility does not report as a sender system falls to the receiver branch, so
		// sender and receiver each get their own help context and description.
		if (ParticipantUtil.getInstance().isSenderSystem(baseElement)) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.sap.it.ide.ifl.help.advancedEndpointSender");
			// the description label is not created by createControls
			if (lblDescription != null) {
				lblDescription.setText(DESCRIPTION_TXT_SENDER);
			}
		} else {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.sap.it.ide.ifl.help.advancedEndpointReceiver");
			if (lblDescription != null) {
				lblDescription.setText(DESCRIPTION_TXT_RECEIVER);
			}
		}
	}

}
